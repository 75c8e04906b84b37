package app.community

import api.moments.MomentsTagLevelInfo
import kotlinx.serialization.Serializable

/** A community post as the service sends it; CommunityPost.create turns it into the app's post. */
@Serializable
data class HttpCommunityPost(
    val id: String,
    val createTime: Long,
    val fileList: List<String> = emptyList(),
    val liked: Boolean = false,
    val tags: List<MomentsTagLevelInfo> = emptyList(),
    val status: String,
    val content: String? = null,
    val likedNumber: Long = 0,
    val collectNumber: Long = 0,
    val sharedNumber: Long = 0,
    val commentNumber: Long? = null,
    val owner: String,
    val ownerUid: String? = null,
    val ownerAvatar: String? = null,
    val ownerNickname: String? = null,
    val collected: Boolean? = null,
    val fromCurrentUser: Boolean? = null,
    val relationType: Int = 0,
    val locationInfo: LocationInfo? = null,
    val customTags: List<String>? = null,
)
