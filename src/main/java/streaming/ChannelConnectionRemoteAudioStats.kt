/*
 * Holds one snapshot of receive-side audio statistics for the remote user identified by uid, as a
 * serializable value whose toString renders every field as JSON through the shared lenientJson
 * instance.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import app.value.convert.lenientJson

@Serializable
@SerialName("com.example.sdk.protocol.streaming.ChannelConnectionRemoteAudioStats")
class ChannelConnectionRemoteAudioStats(val uid: Int,
    val quality: Int,
    val networkTransportDelay: Int, //Network latency contributed local
    val jitterBufferDelay: Int, //Network jitter buffer latency contributed local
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
     * Encodes this object with lenientJson, so logs show the field values as JSON; any encoding
     * failure propagates from here.
     */
    override fun toString(): String {
        return lenientJson.encodeToString(this)
    }
}
