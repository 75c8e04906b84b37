/*
 * Serializable request for one page of a post's comments, optionally keyed by comment id and
 * startKey, with twenty per page by default.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityCommentListReq(
    val communityPostId: String,
    val commentId: String? = null,
    val startKey: String? = null,
    val pageSize: Int = 20,
) {

    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
