/*
 * Immutable serializable record of one direction of a last-mile probe, held inside
 * AgoraLastMileProbeResult and printed as JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraLastMileProbeOneWayResult")
class AgoraLastMileProbeOneWayResult (
    val packetLossRate: Int,
    val jitter: Int,
    val availableBandwidth: Int
) {
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
