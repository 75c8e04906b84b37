/*
 * Holds another member's community profile and counters for kotlinx.serialization, where missing
 * JSON keys fall back to defaults: null, except relationType, which becomes 0.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nickname property reads and writes the JSON key nickName.
 */
@Serializable
data class CommunityOtherAccountInfo(
    val memberName: String? = null,
    @SerialName("nickName")
    val nickname: String? = null,
    val usernameUid: String? = null,
    val communityUsername: String? = null,
    val avatarUrl: String? = null,
    val likedNumber: Int? = null,
    val sharedNumber: Int? = null,
    val postNumber: Int? = null,
    val followerNumber: Int? = null,
    val followingNumber: Int? = null,
    val relationType: Int = 0,
    val userEnabled: String? = null
)
