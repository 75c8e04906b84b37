/*
 * Holds the outcome of a recording for one sensor: an optional error plus either a single file
 * path or a list of paths, printed as lenient JSON.
 */
package app.player2

import app.value.convert.JsonDefaults
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.player.source.MediaRecorderRecordResult")
class MediaRecorderRecordResult(
    val sensorId: Int,
    val error: MediaRecorderError? = null,
    val filePath: String? = null,
    val filePathList: List<String> = emptyList()
) {
    /**
     * The copy keeps sensorId and error, but filePathList falls back to an empty list.
     */
    fun withFilePath(filePath: String): MediaRecorderRecordResult =
        MediaRecorderRecordResult(sensorId, error, filePath)

    /**
     * The copy keeps sensorId and error, while filePath falls back to null.
     */
    fun withFilePathList(filePathList: List<String>): MediaRecorderRecordResult =
        MediaRecorderRecordResult(sensorId, error, filePathList = filePathList)

    override fun toString(): String {
        return JsonDefaults.lenientJson.encodeToString(this)
    }

}
