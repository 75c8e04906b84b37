/*
 * Holds a token and refresh token pair; deserializing needs both fields present.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.UserRefreshTokenResponse")
data class UserRefreshTokenResponse(
    val refreshToken: String,
    val token: String
)
