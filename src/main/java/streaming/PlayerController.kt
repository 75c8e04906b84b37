package streaming

import app.player2.MediaRecorderRecordResult

/** A stream source that records what it receives to a file. */
interface PlayerController {
    suspend fun startRecording(path: String): MediaRecorderRecordResult

    suspend fun stopRecording(): MediaRecorderRecordResult
}
