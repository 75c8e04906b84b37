package users

import app.value.convert.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * toString yields the full JSON, so any printed instance shows jwtToken verbatim alongside
 * expireAt.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.users.JwtTokenResponse")
data class JwtTokenResponse(
    val expireAt: Long,
    val jwtToken: String
) {
    // Rendered as JSON rather than the default data class form.
    override fun toString(): String = defaultJson.encodeToString(this)
}
