/*
 * Serializable request naming the channel, action and target string for sending a verification
 * code.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.SendVerificationCodeRequest")
data class SendVerificationCodeRequest (
    val channel: SendVerificationCodeChannel,
    val action: SendVerificationCodeAction,
    val target: String
){
    companion object
}
