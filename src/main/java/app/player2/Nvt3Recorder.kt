/*
 * Writes encoded frames to a file once recording starts, and buffers incoming frames until then,
 * restarting the buffer at each H.264 or H.265 key frame. startRecord opens the FileWriter and
 * raises the recording flag. writeFrame then flushes the buffer and writes the current frame, and
 * stopRecord lowers the flag and closes the file. One Mutex guards all three calls, so the flag,
 * the open file and the buffer change together. A success returns null, while a failure is logged
 * and returned as error code -11000 for open, -12000 for write or -13000 for close.
 */
package app.player2

import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import fileio.FileWriter
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import netview.avframe.encode

internal class Nvt3Recorder {

    private var recording = false
    private var recordFile: FileWriter? = null
    /**
     * Frames received while not recording, written ahead of the current frame on the first
     * writeFrame after startRecord.
     */
    private val pendingFrames = mutableListOf<Frame>()

    private val mutex = Mutex()

    /**
     * Null while no file is open, including after a successful stopRecord.
     */
    fun getFilePath(): String? {
        return recordFile?.path
    }

    suspend fun writeFrame(frame: Frame): MediaRecorderError? {
        return mutex.withLock {
            try {
                if (recording) {
                    // Buffered frames go out first, in arrival order, and any frame whose encode
                    // returns null is skipped.
                    if(pendingFrames.isNotEmpty()) {
                        for (pendingFrame in pendingFrames) {
                            val buffer = pendingFrame.encode()
                            if (buffer != null) {
                                recordFile?.writeBytes(buffer)
                            }
                        }
                        // The buffer is cleared only after every buffered frame is written, so a
                        // throw midway keeps the whole buffer for the next call.
                        pendingFrames.clear()
                    }
                    val buffer = frame.encode()
                    if (buffer != null) {
                        recordFile?.writeBytes(buffer)
                    }
                } else {
                    // Until recording starts, only frames from the latest key frame on are kept
                    if (frame is H264Frame && frame.isKeyFrame() || frame is H265Frame && frame.isKeyFrame()) {
                        pendingFrames.clear()
                    }
                    pendingFrames.add(frame)
                }
                null
            } catch (e: Throwable) {
                Logger.error(
                    "Failed to write frame:${frame.mediaType.name}/${frame.pts} to NVT3 file." +
                            " cause: ${e.stackTraceToString()}",
                    tag = Nvt3Recorder::class.simpleName
                )
                MediaRecorderError(-12000, e.message)
            }
        }
    }

    suspend fun startRecord(filePath: String): MediaRecorderError? {
        return mutex.withLock {
            Logger.info("Start record, filePath: $filePath", tag = Nvt3Recorder::class.simpleName)
            try {
                val file = FileWriter(filePath)
                file.open()
                recordFile = file
                recording = true
                null
            } catch (e: Throwable) {
                // After a failed open the recorder stays in buffering mode, so later frames keep
                // collecting in pendingFrames.
                recordFile = null
                recording = false
                Logger.error(
                    "Failed to create NVT3 recording file. cause: $e",
                    tag = Nvt3Recorder::class.simpleName
                )
                MediaRecorderError(-11000, "Open file failed: ${e.message}")
            }
        }
    }

    suspend fun stopRecord(): MediaRecorderError? {
        return mutex.withLock {
            Logger.info("Stop record, filePath: ${recordFile?.path}", tag = Nvt3Recorder::class.simpleName)
            try {
                // The flag drops before close, so the recorder is back in buffering mode even if
                // close throws, in which case recordFile stays set.
                recording = false
                recordFile?.close()
                recordFile = null
                null
            } catch (e: Throwable) {
                Logger.error("Failed to stop record. cause: $e", tag = Nvt3Recorder::class.simpleName)
                MediaRecorderError(-13000, "Close file failed: ${e.message}")
            }
        }
    }
}
