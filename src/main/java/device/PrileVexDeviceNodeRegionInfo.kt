/*
 * Optional region data for a device node. Both fields default to null, so either may be left out
 * when decoding.
 */
package device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.device.PrileVexDeviceNodeRegionInfo")
class PrileVexDeviceNodeRegionInfo(
    val region: String? = null,
    val iotRegion: String? = null
)
