/*
 * Holds a log upload task given as JSON with a list of file paths.
 */
package prilevex.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger

@Serializable
@SerialName("com.melsatra.sdk.flutter.utils.UploadLogTaskInfo")
data class UploadLogTaskInfo(val files: List<String>) {
    companion object {
        /**
         * Null or empty input throws IllegalArgumentException. Other input is logged, then
         * decoded, and the default Json rejects unknown keys.
         */
        fun parse(taskInfo: String?): UploadLogTaskInfo {
            if (taskInfo.isNullOrEmpty()) {
                throw IllegalArgumentException("Invalid UploadLogTaskInfo!")
            }
            Logger.debug("uploadInfo: $taskInfo")
            return Json.decodeFromString<UploadLogTaskInfo>(taskInfo)
        }
    }
}
