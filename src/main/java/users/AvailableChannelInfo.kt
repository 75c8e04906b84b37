/*
 * Pairs a verification-code channel with its target string, and toString prints it as JSON via the
 * default Json instance.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@SerialName("com.melsatra.sdk.http.api.users.AvailableChannelInfo")
@Serializable
data class AvailableChannelInfo(
    val channel: SendVerificationCodeChannel,
    val target: String
) {
    override fun toString() = Json.encodeToString(this)
}
