/*
 * Serializable LAN discovery payload with an optional sequence number and a device list carried as
 * one string.
 */
package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.manager.GetBindingStepLanDiscoveryInfo")
class BindingStepLanDiscoveryInfo(

    val seq : Long? = null,

    val devices : String? = null,
)
