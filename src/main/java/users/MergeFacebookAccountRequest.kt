/*
 * Serializable request body that holds a single token string under a fixed serial name.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.MergeFacebookAccountRequest")
data class MergeFacebookAccountRequest(
    val token: String
)
