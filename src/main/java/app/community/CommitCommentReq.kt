/*
 * Serializable request body holding a post id, a comment id that defaults to "0", and the comment
 * text, printed as JSON.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommitCommentReq(
    val communityPostId: String,
    val commentId: String = "0",
    val content: String,
) {

    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
