/*
 * Holds RTMP streaming settings by overriding each field of the sealed RtmpStreamState base as a
 * mutable nullable property, and, unlike DeviceRtmpStreamState, has no state or round field; the
 * fixed serial name keeps its encoded identity apart from the Kotlin class name.
 */
package devices2

import app.value.convert.lenientJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * RTMP streaming settings as the cloud keeps them; every field is optional so partial payloads decode.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.DeviceRTMPStreamSettings")
class DeviceRTMPStreamSettings(
    override var version: Int? = null,
    override var isStreaming: Boolean? = null,
    override var rtmpUrl: String? = null,
    override var streamKey: String? = null,
    override var startEpochTimeMs: Long? = null,
    override var stopEpochTimeMs: Long? = null,
    override var retryCount: Int? = null,
    override var resolution: String? = null,
    override var sensorId: Int? = null,
    override var mute: Boolean? = null,
) : RtmpStreamState() {
    /**
     * Prints the lenient JSON encoding rather than the default class-name-and-hash text.
     */
    override fun toString(): String = lenientJson.encodeToString(serializer(), this)
}
