/*
 * Serializable request holding one required type string.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.SendEmailRequest")
data class SendEmailRequest(
    val type: String
)
