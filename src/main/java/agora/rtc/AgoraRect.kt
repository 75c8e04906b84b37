/*
 * Immutable rectangle given by four integer edges; nothing checks that left ≤ right or top ≤
 * bottom.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRect")
class AgoraRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    /**
     * Prints as JSON through the shared JsonConfig.json instance.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
