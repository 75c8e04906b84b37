/*
 * Serializable record of user identity, endpoint, region, optional profile fields and two tokens.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class MergeFacebookAccountResponse(
    val userId: Long,
    val username: String,
    val localEndpoint: String,
    val region: String,
    val iconBucket: String? = null,
    val icon: String? = null,
    val nickName: String? = null,
    val token: String,
    val refreshToken: String,
)
