/*
 * Internal bridge event that carries a network speed report for the player named by serialNumber.
 * eventType defaults to the speed-report kind and, being required, must be present when decoded.
 */
package app.live2

import app.player.MediaPlayerNetworkSpeedReport
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerNetworkSpeedReportEvent")
internal data class PrileVexPlayerNetworkSpeedReportEvent(
    val serialNumber: String,
    @Required
    val eventType: PlayerEventType = PlayerEventType.PlayerNetworkSpeedReport,
    val report: MediaPlayerNetworkSpeedReport,
) : BridgeEvent()
