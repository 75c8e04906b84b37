/*
 * Serializable request carrying an action, the ids it targets and optional content.
 */
package app.community

import app.value.convert.defaultJson

@kotlinx.serialization.Serializable
data class CommunityPostActionRequest(
    val action: String,
    val idList: List<String>,
    val content: String? = null
) {
    /**
     * Returns JSON built with the shared defaultJson settings instead of the data-class field
     * listing.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
