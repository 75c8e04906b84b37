/*
 * Lists the email and sms channels, serialized by entry name, and parses a string into a channel
 * or throws.
 */
package users

import app.network.ErrorCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.SendVerificationCodeChannel")
enum class SendVerificationCodeChannel {
    /**
     * 通过邮箱发送消息
     */
    email,

    /**
     * 通过短信发送消息
     */
    sms;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "SMS" fails; null, empty or unknown input
         * throws the InvalidParam exception.
         */
        fun parse(s: String?): SendVerificationCodeChannel = (
            if (s.isNullOrEmpty()) null
            else entries.firstOrNull { it.name == s }
        ) ?: throw ErrorCode.InvalidParam.generateException("Failed to parse $s to SendVerificationCodeChannel.")
    }
}
