/*
 * Serializable leave-channel flags, each defaulting to true; toString yields JSON via
 * JsonConfig.json, so its format follows that configuration.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcLeaveChannelOptions")
class LeaveChannelOptions(
    val stopAudioMixing: Boolean = true,
    val stopAllEffect: Boolean = true,
    val stopMicrophoneRecording: Boolean = true
) {
    override fun toString(): String {
        return JsonConfig.json.encodeToString(serializer(), this)
    }
}
