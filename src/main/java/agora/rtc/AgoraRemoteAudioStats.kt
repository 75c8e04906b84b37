/*
 * Read-only snapshot of one remote user's audio receive statistics, keyed by uid. Every field is
 * an Int except the two Long duration totals.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRemoteAudioStats")
class AgoraRemoteAudioStats(
    val uid: Int,
    val quality: Int,
    val networkTransportDelay: Int,
    val jitterBufferDelay: Int,
    val audioLossRate: Int,
    val numChannels: Int,
    val receivedSampleRate: Int,
    val receivedBitrate: Int,
    val totalFrozenTime: Int,
    val frozenRate: Int,
    val mosValue: Int,
    val totalActiveTime: Long,
    val publishDuration: Long,
    val qoeQuality: Int,
    val qualityChangedReason: Int,
) {
    /**
     * Encodes through the shared JsonConfig.json instance, so the printed text follows that
     * instance's settings rather than a field-by-field default.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
