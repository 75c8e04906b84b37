/*
 * Converts between the native recorder types and local data classes: a nullable native
 * RecorderInfo becomes a RecorderInfo2 or null, and a RecordingConfig becomes the native
 * configuration.
 */
package agora.rtc

import io.agora.rtc2.AgoraMediaRecorder
import io.agora.rtc2.RecorderInfo

fun RecorderInfo?.toRecorderInfoData() = toRecorderInfoDataOrNull()

fun RecordingConfig.toNativeConfig() = toNativeConfiguration()

private fun RecorderInfo?.toRecorderInfoDataOrNull() =
    (this)?.let {
        RecorderInfo2(
            fileName = it.fileName,
            durationMs = it.durationMs,
            fileSize = it.fileSize
        )
    }
private fun RecordingConfig.toNativeConfiguration() = AgoraMediaRecorder.MediaRecorderConfiguration(
    storagePath,
    containerFormat,
    streamType,
    maxDurationMs,
    recorderInfoUpdateInterval
)
