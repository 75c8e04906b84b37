/*
 * Immutable serializable last-mile probe outcome: a state code, a round-trip time, and uplink and
 * downlink reports, either of which may be null; toString gives JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraLastMileProbeResult")
class AgoraLastMileProbeResult (
    val state: Short,
    val rtt: Int,
    val uplinkReport: AgoraLastMileProbeOneWayResult?,
    val downlinkReport: AgoraLastMileProbeOneWayResult?
) {
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
