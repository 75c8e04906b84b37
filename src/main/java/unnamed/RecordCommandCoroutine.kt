/*
 * Handles player commands for a TimedTaskOwner host: switching the speaker, querying and
 * scheduling timed work, and starting or stopping recording. Each parameter reader takes Long
 * values from the map. A missing key is reported through CoroutineIntrinsics.fail and the reader
 * returns null. Speaker and timed work runs on host.dispatcher through withContext, either by
 * wrapping a helper or by passing a task object as the block. Recording failures are caught and
 * returned as a RecordResult carrying an error rather than thrown.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The caller must already be on host.dispatcher, and changeSpeakerState provides that. The flag is
 * stored on the player before it is applied, then forwarded to the active source. When there is no
 * source, only the player is updated.
 */
suspend fun changeSpeakerStateOnHost(value: Any?, host: TimedTaskOwner) {
    val bool: Boolean = BooleanBoxer.toBoolean(value)
    val player = host.player
    player.speakerEnabled = bool
    val logTag: String = player.getLogTag()
    Log2.log(PlaybackPlayer::class.java, LogHelper.VERBOSE_INSTANCE, "$logTag Send change speaker state command to player. enable: $bool", 2)
    player.applySpeakerEnabled(bool)
    val pcmSourceState = player.getActiveSource()
    if (pcmSourceState != null) {
        pcmSourceState.sendCommand(SpeakerStateCommand(bool))
    }
}

suspend fun changeSpeakerState(value: Any?, host: TimedTaskOwner) {
    withContext(host.dispatcher) {
        changeSpeakerStateOnHost(value, host)
    }
}

suspend fun parseTimedRange(params: Map<String, Any>?, host: TimedTaskOwner): String? {
    // A value that is present but is not a Long makes this cast throw, so it never reaches the
    // missing-parameter path.
    val startTimeMs = params?.get("startTimeMs") as Long?
    if (startTimeMs == null) {
        CoroutineIntrinsics.fail("missing startTimeMs parameter.")
        return null
    }
    val endTimeMs = params?.get("endTimeMs") as Long?
    if (endTimeMs == null) {
        CoroutineIntrinsics.fail("missing endTimeMs parameter.")
        return null
    }
    // The task object itself is the suspend block run on the host's dispatcher.
    val result = withContext(
        host.dispatcher,
        TimedSuspendTask(host, startTimeMs, endTimeMs, null, 0) as suspend CoroutineScope.() -> List<TimedEntry>?
    )
    // A null task result returns null rather than an encoded empty list.
    if (result != null) {
        return JsonCodec2.instance.encode(ListCodec(TimedEntry.serializer(), 0), result)
    }
    return null
}

suspend fun scheduleTimestamp(params: Map<String, Any>?, host: TimedTaskOwner): Any? {
    val timestampMs = params?.get("timestampMs") as Long?
    if (timestampMs == null) {
        CoroutineIntrinsics.fail("missing timestampMs parameter.")
        return null
    }
    withContext(
        host.dispatcher,
        TimedTaskCoroutine(host, timestampMs, null, 6) as suspend CoroutineScope.() -> Any?
    )
    return null
}

suspend fun CoroutineScope.startRecording(host: TimedTaskOwner): RecordResult {
    try {
        return host.player.startRecording()
    } catch (throwable: Throwable) {
        LogHelper.error(
            2, null,
            "Failed to start record. cause: $throwable",
            this::class.simpleName
        )
        return RecordResult(
            0,
            RecordError(-11000, "Start record failed: " + throwable.message),
            null, null, 12
        )
    }
}

suspend fun CoroutineScope.stopRecording(host: TimedTaskOwner): RecordResult {
    try {
        return host.player.stopRecording()
    } catch (throwable: Throwable) {
        LogHelper.error(
            2, null,
            "Failed to stop record. cause: $throwable",
            this::class.simpleName
        )
        return RecordResult(
            0,
            RecordError(-13000, "Stop record failed: " + throwable.message),
            null, null, 12
        )
    }
}

suspend fun setSpeakerEnabledFromParams(params: Map<String, Any>?, host: TimedTaskOwner): Any? {
    val startTimeMs = params?.get("startTimeMs") as Long?
    if (startTimeMs != null) {
        // The flag is read only when startTimeMs exists, and it comes from the same map.
        val enabled = BooleanBoxer.readFlag(params)
        withContext(
            host.dispatcher,
            GeneratedTimedTask(host, startTimeMs, enabled, null, 0) as suspend CoroutineScope.() -> Any?
        )
    } else {
        CoroutineIntrinsics.fail("missing startTimeMs parameter.")
    }
    return null
}
