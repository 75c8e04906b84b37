/*
 * Immutable serializable snapshot of local audio send statistics, printed as JSON through
 * JsonConfig.json.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraLocalAudioStats")
class AgoraLocalAudioStats (
    val numChannels: Int,
    val sentSampleRate: Int,
    val sentBitrate: Int,
    val internalCodec: Int,
    val txPacketLossRate: Int,
    val audioDeviceDelay: Int
) {
    /**
     * No property has a default value, so every constructor field is written to the output.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
