/*
 * Serializable comment record that holds its replies as further CommentData in replyList, so a
 * thread forms a tree; id, username, usernameUid, content, createAt and replyCount have no
 * defaults and must always be supplied.
 */
package app.community

import kotlinx.serialization.Serializable

@Serializable
data class CommentData(
    val id: String,
    val username: String,
    val usernameUid: String,
    val nickName: String? = null,
    val avatarUrl: String? = null,
    val relationType: Int = 0,
    val userEnabled: String? = null,
    val content: String,
    val liked: Boolean = false,
    val likedNumber: Int = 0,
    val refInfo: RefCommentInfo? = null,
    val createAt: Long,
    val replyList: List<CommentData> = emptyList(),
    val replyCount: Int?
)
