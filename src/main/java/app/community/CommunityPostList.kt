/*
 * Serializable list of posts; total and nextStartKey default to null when absent.
 */
package app.community

import app.value.convert.defaultJson

@kotlinx.serialization.Serializable
class CommunityPostList(
    val total: Int? = null,
    val nextStartKey: String? = null,
    val posts: List<CommunityPost>
) {
    /**
     * Returns the whole list, posts included, as JSON via defaultJson.
     */
    override fun toString(): String {
        return defaultJson.encodeToString(serializer(), this)
    }
}
