/*
 * Serializable response whose only field is a Long expiry value.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.IdentifyUserResponse")
data class IdentifyUserResponse(
    val expireAt: Long
)
