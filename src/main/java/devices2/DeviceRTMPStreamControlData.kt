package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The RTMP streaming command's data: every field is required when decoding. */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceRTMPStreamControlData")
data class DeviceRTMPStreamControlData(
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
