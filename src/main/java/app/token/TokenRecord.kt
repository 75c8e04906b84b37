package app.token

import kotlinx.serialization.Serializable

/** The signed-in user's token pair, with the endpoint it was issued for and when it was saved. */
@Serializable
data class TokenRecord(
    val userId: Int,
    val endpoint: String,
    val token: String,
    val refreshToken: String,
    val timeMillis: Long,
)
