/*
 * Identifies one connection by channel id and local uid and tracks its latest state info, printing
 * itself as JSON through JsonConfig.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.example.sdk.agora.rtc.AgoraRtcConnectionEx")
class AgoraRtcConnectionEx(
    val channelId: String,
    val localUid: Int,
    var stateInfo: AgoraRtcConnectionStateInfo = AgoraRtcConnectionStateInfo(),
) {
    fun updateState(state: ConnectionState?, reason: ConnectionChangedReason?): AgoraRtcConnectionStateInfo {
        // An unchanged state and reason pair keeps the same instance, so callers may compare the
        // returned info by reference.
        if (stateInfo.state != state || stateInfo.reason != reason) {
            stateInfo = AgoraRtcConnectionStateInfo(state, reason)
        }
        return stateInfo
    }

    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
