/*
 * Serializable reply to a comment commit; a missing success reads as false and a missing commentId
 * reads as null.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommitCommentResp(
    val success: Boolean = false,
    val commentId: String? = null,
) {

    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
