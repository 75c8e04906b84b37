/*
 * Describes a user in a community relationship for JSON decoding, where nickname uses the key
 * nickName and a missing relationType becomes 0.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommunityRelationUserInfo(
    @SerialName("nickName")
    val nickname: String? = null,
    val usernameUid: String? = null,  // uid
    val userEnabled: String? = null,
    val username: String? = null,
    val avatarUrl: String? = null,
    val relationType: Int = 0
)
