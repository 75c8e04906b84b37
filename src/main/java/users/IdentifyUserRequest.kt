/*
 * Serializable request body that wraps a single code string.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.IdentifyUserRequest")
data class IdentifyUserRequest(
    val code: String
)
