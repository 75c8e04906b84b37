package bird

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable

/**
 * Region defaults to null, so the request can be built with no arguments.
 */
@Serializable
data class BirdDataRecapLinkRequest(
    val region: String? = null
) {
    // Renders the request as JSON rather than the data class default
    override fun toString(): String = defaultJson.encodeToString(serializer(), this)
}
