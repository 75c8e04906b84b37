package app.player

import app.player2.MediaRecorderRecordResult

/**
 * A device's player as its bridge drives it: live streams of the given sensors (null = all),
 * recordings and screenshots per sensor. Events go to the player's [PlayerDelegate].
 */
abstract class MediaPlayer2 {
    // A player with no live streams (a ring call) keeps these defaults: nothing starts, nothing
    // is recorded or shot.
    open suspend fun startLive(
        sensorIds: Set<Int>?,
        resolution: Resolution,
        requestAudioOutputData: Boolean,
        requestAudioInputData: Boolean,
    ) {}

    open suspend fun startRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult> = emptyList()

    open suspend fun stopRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult> = emptyList()

    /** Screenshot file path per sensor id. */
    open suspend fun screenshot(sensorIds: Set<Int>?): Map<Int, String> = emptyMap()

    open suspend fun release() {}
}
