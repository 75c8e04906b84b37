package app.player

import app.player2.MediaRecorderRecordResult

/**
 * A device's player as its bridge drives it: live streams of the given sensors (null = all),
 * recordings and screenshots per sensor. Events go to the player's [PlayerDelegate].
 */
abstract class MediaPlayer2 {
    abstract suspend fun startLive(
        sensorIds: Set<Int>?,
        resolution: Resolution,
        requestAudioOutputData: Boolean,
        requestAudioInputData: Boolean,
    )

    abstract suspend fun startRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult>

    abstract suspend fun stopRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult>

    /** Screenshot file path per sensor id. */
    abstract suspend fun screenshot(sensorIds: Set<Int>?): Map<Int, String>

    abstract suspend fun release()
}
