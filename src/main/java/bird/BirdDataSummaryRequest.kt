package bird

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

/**
 * PageNum and pageSize are always required; region may be omitted and defaults to null.
 */
@Serializable
data class BirdDataSummaryRequest(
    val pageNum: Int,
    val pageSize: Int,
    val region: String? = null
) {
    // Renders the request as JSON rather than the data class default
    override fun toString(): String = defaultJson.encodeToString(serializer(), this)
}
