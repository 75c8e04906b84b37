package app.community

import app.value.convert.JsonDefaults

@kotlinx.serialization.Serializable
data class CommunityPostActionRequest(
    val action: String,
    val idList: List<String>,
    val content: String? = null
) {
    /**
     * Prints as JSON using the shared JsonDefaults settings, not the data-class format.
     */
    override fun toString(): String {
        return JsonDefaults.defaultJson.encodeToString(serializer(), this)
    }
}
