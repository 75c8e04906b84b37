package app.identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import users.SendVerificationCodeChannel

/**
 * If the user has identified, SDK will store this information
 */
@Serializable
@SerialName("com.melsatra.sdk.users.identity.UserIdentity")
data class UserIdentity(
    /**
     * The timestamp when this identity will be expired.
     */
    val expiredAtMills: Long,
    /**
     * [SendVerificationCodeChannel]
     */
    var channel:SendVerificationCodeChannel? = null,
    /**
     * The identify code operated by user
     */
    var code: String? = null,
) {

    /**
     * Renders as JSON, so logging an identity writes out its channel and code as well as the
     * expiry.
     */
    override fun toString(): String = Json.encodeToString(this)
}
