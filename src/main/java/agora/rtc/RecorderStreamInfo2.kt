/*
 * Carries a recorder stream's channel, uid and stream type, and prints itself as JSON; streamType
 * defaults to the code of the Rtc recorder stream type.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcRecorderStreamInfo")
class RecorderStreamInfo2 constructor(
    val channelId: String,
    val uid: Int,
    val streamType: Int = AgoraRecorderStreamType.AgoraRecorderStreamTypeRtc.code // enum AgoraRecorderStreamType
) {

    /**
     * Uses the default Json instance rather than JsonConfig.json, so its output follows default
     * settings.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
