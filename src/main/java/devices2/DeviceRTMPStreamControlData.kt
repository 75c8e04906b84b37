package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The RTMP streaming control a client sends to a device: every field is required, in the order
 * its serializer (`unnamed/RtmpStreamControlDataSerializer`) writes them.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceRTMPStreamControlData")
class DeviceRTMPStreamControlData(
    val isStreaming: Boolean,
    val version: Int,
    val rtmpUrl: String,
    val streamKey: String,
    val startEpochTimeMs: Long,
    val stopEpochTimeMs: Long,
    val retryCount: Int,
    val retryIntervalMs: Long,
    val resolution: String,
    val sensorId: Int,
    val mute: Boolean,
)
