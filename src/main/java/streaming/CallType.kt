/*
 * Enumerates call contexts of a channel, each carrying the integer used on the wire, and converts
 * integers back to constants.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelCallType")
enum class CallType constructor(val value: Int) {
    Unknown(-1),
    Play(0),
    DoorbellCall(1),
    Replay(2);

    companion object {
        /**
         * Any value other than 0, 1 or 2 maps to Unknown, so fromValue(7) and fromValue(-1) both
         * return Unknown.
         */
        fun fromValue(value: Int): CallType {
            return when (value) {
                0 ->  Play
                1 ->  DoorbellCall
                2 ->  Replay
                else -> Unknown
            }
        }
    }
}
