/*
 * Maps connection states to integer codes 1 through 5; fromState returns null for any code outside
 * that range, such as 0.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.agora.rtc.AgoraRtcConnectionState")
enum class ConnectionState(val state: Int) {
    Disconnected(1),
    Connecting(2),
    Connected(3),
    Reconnecting(4),
    Failed(5);

    companion object {
        fun fromState(state: Int) = entries.find { it.state == state }
    }
}
