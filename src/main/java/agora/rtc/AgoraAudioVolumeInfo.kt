/*
 * Immutable serializable record of one user's audio volume reading, printed as JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraAudioVolumeInfo")
class AgoraAudioVolumeInfo (
    val uid: Int,
    val volume: Int,
    val vad: Int,
    val voicePitch: Double,
) {
    /**
     * Encodes through JsonConfig.json, so the output follows that shared configuration.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
