/*
 * Serializable page of CommentData with an optional nextStartKey and a totalCount that is zero
 * when absent; toString prints JSON.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class CommunityCommentListResp(
    val nextStartKey: String? = null,
    val commentList: List<CommentData>,
    val totalCount: Int = 0,
) {

    override fun toString(): String {
        return defaultJson.encodeToString(this)
    }
}
