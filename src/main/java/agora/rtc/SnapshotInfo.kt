/*
 * Holds a snapshot's file path, dimensions and completion flag, and prints itself as JSON.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcSnapshotInfo")
data class SnapshotInfo constructor(
    val filePath: String,
    val width: Int,
    val height: Int,
    val isDone: Boolean,
) {

    /**
     * Encodes through the shared JsonConfig.json, so its output follows that instance's settings.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
