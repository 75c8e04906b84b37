package bird

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

/**
 * Decoding fails without birdName or createTime; coverImageUrl may be absent and becomes null.
 */
@Serializable
data class BirdDataSummaryBird(
    val birdName: String,
    val coverImageUrl: String? = null,
    val createTime: Long,
) {
    // Renders the entry as JSON rather than the data class default
    override fun toString(): String = defaultJson.encodeToString(serializer(), this)
}
