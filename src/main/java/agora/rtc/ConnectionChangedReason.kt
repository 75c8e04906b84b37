/*
 * Lists the engine's reason codes for a connection-state change, 0 through 20, each constant
 * holding its code; fromCode maps a received code back to its constant.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcConnectionChangedReason")
enum class ConnectionChangedReason(val reason: Int) {
    Connecting(0),
    JoinSuccess(1),
    Interrupted(2),
    BannedByServer(3),
    JoinFailed(4),
    LeaveChannel(5),
    InvalidAppId(6),
    InvalidChannelName(7),
    InvalidToken(8),
    TokenExpired(9),
    RejectedByServer(10),
    SettingProxyServer(11),
    RenewToken(12),
    ClientIpAddressChanged(13),
    KeepAliveTimeout(14),
    RejoinSuccess(15),
    Lost(16),
    EchoTest(17),
    ClientIpAddressChangedByUser(18),
    SameUidLogin(19),
    TooManyBroadcasters(20);

    companion object {
        /**
         * A linear search over the entries; a code with no constant, such as 21, gives null.
         */
        fun fromCode(reason: Int) = entries.find { it.reason == reason }
    }
}
