/*
 * Pairs a single string value with a version number, serialized under the fully qualified
 * SerialName.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationScreenAD")
data class ClientConfigurationScreenAD (val value: String, val version: Long) {
    companion object
}
