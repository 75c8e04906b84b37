/*
 * Serializable pair of a refresh token and a token, both required and non-null.
 */
package users

import kotlinx.serialization.Serializable

@Serializable
data class UserRefreshTokenRequest(
    val refreshToken: String,
    val token: String
)
