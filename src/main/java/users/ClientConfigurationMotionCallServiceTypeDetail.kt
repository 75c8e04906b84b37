/*
 * Holds the integer price, count and pack type for one service type within a region's pricing.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationMotionCallServiceTypeDetail")
data class ClientConfigurationMotionCallServiceTypeDetail (val price: Int, val count: Int, val packType: Int){
    companion object
}
