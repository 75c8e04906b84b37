/*
 * Performs one action on the client, chosen by kind: 0 reports a StateEvent with the code and its
 * name, 1 waits 1.5 seconds and then sets Error, and any other kind releases a Disconnected client
 * or else sets Connected.
 */
package unnamed

import kotlinx.coroutines.delay

internal class StateReporter(
	private val kind: Int,
	private val code: Int,
	private val client: WebRtcMediaPlayerSource,
) {
	suspend operator fun invoke() {
		when (kind) {
			0 -> client.tracer.report(StateEvent(client.tracer.sessionId, code, stateName(code)))

			1 -> {
				delay(1500L)
				client.changeState(PlayerState3.Error)
			}

			else -> if (client.state == PlayerState3.Disconnected) {
				client.release()
			} else {
				client.changeState(PlayerState3.Connected)
			}
		}
	}

	/**
	 * Codes not listed here, such as 1104, map to Unknown.
	 */
	private fun stateName(code: Int): String = when (code) {
		1000 -> "PREPARE_LOCAL_STREAM"
		1001 -> "WSS_CLOSE_CLIENT"
		1101 -> "WSS_CONNECTING"
		1102 -> "WSS_CONNECTED"
		1103 -> "WSS_CONNECT_FAILURE"
		1200 -> "MASTER_JOIN_CHANNEL_TIMEOUT"
		1201 -> "GET_PEER_IN"
		1202 -> "SEND_SDP_OFFER"
		1203 -> "GET_ICE_CANDIDATE"
		1204 -> "SEND_LOCAL_ICE_CANDIDATE"
		1205 -> "GET_SDP_ANSWER"
		1206 -> "GET_PEER_OUT"
		1207 -> "SET_LIVE_RESOLUTION"
		1901 -> "WSS_DISCONNECTING"
		1902 -> "WSS_DISCONNECTED"

		else -> "Unknown"
	}
}
