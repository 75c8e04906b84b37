/*
 * Serializable payload that registers a push token for a platform; version defaults to 1.
 */
package app.push

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.app.CreateUserPNSInfoRequest")
data class CreateUserPNSInfoRequest(
    val token: String,
    val platform: Int,
    val version: Int = 1,
)
