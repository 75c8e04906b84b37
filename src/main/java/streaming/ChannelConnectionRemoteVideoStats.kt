/*
 * Holds one snapshot of receive-side video statistics for the remote user identified by uid, as a
 * serializable value whose toString renders every field as JSON through the shared lenientJson
 * instance.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import app.value.convert.lenientJson

@Serializable
@SerialName("com.example.sdk.protocol.streaming.ChannelConnectionRemoteVideoStats")
class ChannelConnectionRemoteVideoStats(val uid: Int,
    val delay: Int, // Time delay (ms)
    val e2eDelay: Int,
    val width: Int,
    val height: Int,
    val receivedBitrate: Int,
    val decoderOutputFrameRate: Int,
    val rendererOutputFrameRate: Int,
    val frameLossRate: Int,
    val packetLossRate: Int,
    val rxStreamType : Int,
    val totalFrozenTime: Int,
    val frozenRate: Int,
    val avSyncTimeMs: Int,
    val totalActiveTime: Long,
    val publishDuration: Long,
) {
    /**
     * Encodes this object with lenientJson, so logs show the field values as JSON; any encoding
     * failure propagates from here.
     */
    override fun toString(): String {
        return lenientJson.encodeToString(this)
    }
}
