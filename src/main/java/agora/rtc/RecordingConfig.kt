package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 *  Builds the whole recording config of a local audio and video recording.
 */
@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcMediaRecorderConfiguration")
class RecordingConfig(
    /**
     * (mandatory)Storage path of local recording files: you need to specify a storage path for
     * local recording files.
     */
    val storagePath: String,
    /**
     * (optional)Recording file format. container format (cf). Default value is 1.
     */
    val containerFormat: Int = 1,
    /**
     * (optional)Audio and video stream type. Default value is 3.
     */
    val streamType: Int = 3,
    /**
     * (optional)The longest time of a recording file in milliseconds. The default value is 120000.
     */
    val maxDurationMs: Int = 120000,
    /**
     * (optional)The interval with which the recorder notifies the upper layer of changes to the status
     * and data of the recorder. The default value is 0.
     */
    val recorderInfoUpdateInterval: Int = 0,
) {
    /**
     * Returns the JSON encoding through JsonConfig.json instead of a field dump. The serial name set on
     * this class is what identifies it in that encoding. The serial name, not the Kotlin class
     * name, must stay stable for anything that reads this JSON.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
