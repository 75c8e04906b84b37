package player

import app.player.Resolution

/**
 * The live streams of a multi-sensor player, per sensor id: start, pause, resume, stop, and
 * restart all with new settings.
 */
interface AacTrack {
    suspend fun updateSensorIds(ids: Set<Int>)

    suspend fun updateSensorSet(subSourceIds: Set<Int>)

    suspend fun updateSensorNodes(streamIds: Set<Int>)

    suspend fun updateSensorMembers(sensorIds: Set<Int>)

    suspend fun updateResources(resolution: Resolution, audioEnabled: Boolean, micEnabled: Boolean, sensorSet: Set<Int>)
}
