/*
 * Carries the settings that toRtcEngineConfig turns into the SDK's RtcEngineConfig. context and
 * eventHandler are @Transient, so JSON omits them and they take their defaults on decode. context
 * must be an android Context by the time it is mapped. toString gives JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcEngineConfig")
data class AgoraRtcEngineConfig(
    @Transient
    val context: Any? = null,
    val appId: String,
    val userAccount: String,
    val areaCode: AreaCode = AreaCode.Global,
    val channelProfile: ChannelProfile = ChannelProfile.LiveBroadcasting,
    val audioScenario: AudioScenario = AudioScenario.Chorus,
    val domainLimit: Boolean = false,
    val autoRegisterAgoraExtensions: Boolean = true,
    @Transient
    val eventHandler: RtcEventHandler2 = DefaultRtcEventHandler,
    val logConfig: LogConfig? = null,
) {
    // Rendered as JSON
    override fun toString(): String = JsonConfig.json.encodeToString(this)
}
