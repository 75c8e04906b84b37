/*
 * A serializable face rectangle plus distance, whose toString yields JSON via JsonConfig.json, so
 * its format follows that configuration.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcFacePositionInfo")
class FacePositionInfo(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    /* 被观测者与设备的距离 */
    val distance: Int
) {
    override fun toString(): String {
        return JsonConfig.json.encodeToString(serializer(), this)
    }
}
