package devices2

import kotlinx.serialization.Serializable

/**
 * The RTMP streaming fields that the settings and the reported state share.
 */
@Serializable
sealed class RtmpStreamState : AbsDeviceRTMPStreamData() {
    abstract var version: Int?
    abstract var isStreaming: Boolean?
    abstract var rtmpUrl: String?
    abstract var streamKey: String?
    abstract var startEpochTimeMs: Long?
    abstract var stopEpochTimeMs: Long?
    abstract var retryCount: Int?
    abstract var resolution: String?
    abstract var sensorId: Int?
    abstract var mute: Boolean?
}
