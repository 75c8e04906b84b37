/*
 * Groups optional upgrade and RTMP streaming metadata for a device shadow and renders it as JSON.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.iot.packets.shadow.IoTDeviceShadowMetadata")
data class IoTDeviceShadowMetadata(
        val upgradeState: Metadata? = null,
        val rtmpStreaming: RtmpStreamingMetadata? = null
)
{
    override fun toString(): String
    {
        // Replaces the data-class toString, and any null section is left out of the JSON.
        return Json.encodeToString(this)
    }
}
