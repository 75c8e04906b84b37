/*
 * Holds versioned motion call pricing as a serializable value, mapping string keys to per-region
 * price entries.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationMotionCallPrice")
data class ClientConfigurationMotionCallPrice (val value: Map<String, ClientConfigurationMotionCallPriceInRegion>, val version: Long) {
     companion object
}
