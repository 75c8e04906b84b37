/*
 * Holds a set of temporary credentials with a session token and an Int expiry.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.GetSTSResponse")
data class GetSTSResponse(
    val accessKeyId: String,
    val secretAccessKey: String,
    val sessionToken: String,
    val expireTime: Int
)
