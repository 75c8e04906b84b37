package app.token

import auth.Credentials
import kotlinx.serialization.Serializable

/** The signed-in user's token pair, with the endpoint it was issued for and when it was saved. */
@Serializable
data class TokenRecord(
    override val userId: Int,
    val endpoint: String,
    override val token: String,
    val refreshToken: String,
    val timeMillis: Long,
) : Credentials
