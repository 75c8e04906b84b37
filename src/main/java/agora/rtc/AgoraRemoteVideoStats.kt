/*
 * Read-only snapshot of one remote user's video receive statistics, keyed by uid, that prints
 * itself as JSON. Every field is a 32-bit Int except the two Long duration totals.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The serializer identifies this class by the explicit serial name, not by its Kotlin package
 * path.
 */
@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRemoteVideoStats")
class AgoraRemoteVideoStats(
    val uid: Int,
    val delay: Int,
    val e2eDelay: Int,
    val width: Int,
    val height: Int,
    val receivedBitrate: Int,
    val decoderOutputFrameRate: Int,
    val rendererOutputFrameRate: Int,
    val frameLossRate: Int,
    val packetLossRate: Int,
    val rxStreamType: Int,
    val totalFrozenTime: Int,
    val frozenRate: Int,
    val avSyncTimeMs: Int,
    val totalActiveTime: Long,
    val publishDuration: Long,
) {
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
