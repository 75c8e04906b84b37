/*
 * Connects one device's sensor players to a PlaybackDelegate. The session builds PlayerParams and
 * a SourceManager around itself, so source states, errors, speed reports, permission responses and
 * codec callbacks come back here. They are passed on through the inherited onPlayback* methods,
 * using the sub-source's channel id as the index. Renderer frame callbacks tick one
 * ThrottledAction per slot, and each action starts a snapshot job on the MultiLiveManager. Suspend
 * update, start, stop, record and screenshot calls go to SourceManager. State changes also drive
 * the shared AudioRouteManager: the session takes focus and registers as an observer on Streaming,
 * and lets go once the SourceManager is idle.
 */
package app.playback

import app.device7.DeviceModel2
import app.live2.Renderer
import app.live.ThrottledAction
import app.permission3.PermissionManager
import app.player.EventFactory.Companion.connectionEvent
import app.player.MediaPlayerMessage
import kotlinx.serialization.encodeToString
import app.value.convert.JsonDefaults
import app.player2.MediaPlayerSourceChangePermissions
import app.player.MediaPlayerMessageType
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerState
import app.player.Resolution
import app.player.SnapshotCache
import app.player2.MediaPlayerError
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.PlayerState as SourceState
import app.command.MuteCommand
import app.command.ResolutionCommand
import app.sensor.CodecCallback
import app.sensor.PlayerParams
import app.sensor.SensorSource2
import app.sensor.SourceManager
import app.sensor.defaultSensorIds
import audio.AudioRouteManager
import audio.SessionMode
import app.network.DebugFlags
import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import logging.Logger
import player.DelegatingPlayerListener
import player.MultiLiveManager
import player.PlaybackDelegate
import player.PlaybackListener
import streaming.ChannelConnectionEvent
import streaming.channelIndexOf

/**
 * Drives the sensor players of one device and forwards their state, errors and
 * messages to the delegate.
 */
class PlaybackSession(
    delegate: PlaybackDelegate,
    private val deviceNode: DeviceModel2,
    private val sensors: PermissionManager?,
    val render: Renderer,
    val secondaryRender: Renderer,
    val preferences: MediaPlayerPreferences,
) : DelegatingPlayerListener(delegate),
    PlaybackListener,
    CodecCallback {

    /**
     * Runs the session's coroutines. Jobs started through register are tracked via the add and
     * remove hooks that launchOnce receives.
     */
    private val launcher = MultiLiveManager()

    /**
     * The config lambda turns each ChannelConnectionEvent into a playback message for its channel,
     * and falls back to index 0 when channelIndexOf() is null. callbacks = this sends codec
     * reports back to reportCodecInfo and reportVideoCodecStatics.
     */
    private val playerParams = PlayerParams(
        deviceNode = deviceNode,
        primaryRenderer = render,
        secondaryRenderer = secondaryRender,
        dispatcher = launcher,
        telemetry = sensors,
        config = { event: ChannelConnectionEvent ->
            onPlaybackMessage(this,
                event.connectionEvent(
                    event.channelIndexOf() ?: 0
                )
            )
        },
        callbacks = this,
    )

    /**
     * Passing this as the callback is what routes onStateChanged, onError, onReport and onResponse
     * back into the session.
     */
    private val sourceManager = SourceManager(
        /* playerParams = */ playerParams,
        /* callback = */ this,
        /* preferences = */ preferences,
    )

    /**
     * Only slots 0 and 1 have an action. For any other slotIndex, requestSlot looks up null and
     * the ?. skips the whole job.
     */
    private val liveWindowFlows: Map<Int, ThrottledAction> = mapOf(
        0 to ThrottledAction { requestSlot(0) },
        1 to ThrottledAction { requestSlot(1) },
    )

    /**
     * Property initializers run before init, so liveWindowFlows already exists when either
     * renderer can first call back.
     */
    init {
        render.setFrameCallback { time: Long, rendered: Boolean ->
            onPlaybackVideoRendered(time, rendered, 0)
            // Every primary frame is reported with index 0 and ticks the slot-0 action, which was
            // built around requestSlot(0).
            liveWindowFlows[0]?.tick()
        }
        secondaryRender.setFrameCallback { time: Long, rendered: Boolean ->
            onPlaybackVideoRendered(time, rendered, 1)
            // The secondary renderer mirrors the primary one, with index 1 and slot 1.
            liveWindowFlows[1]?.tick()
        }
    }

    /** Starts a live job for [slotIndex] that stores and reports the snapshot of that sensor. */
    fun requestSlot(slotIndex: Int) {
        // The launcher hands in its dispatcher and job hooks, so the snapshot job is added to and
        // removed from its tracked set.
        launcher.register { dispatcher: CoroutineDispatcher, addJob: (Job) -> Unit, removeJob: (Job) -> Unit ->
            liveWindowFlows[slotIndex]?.launchOnce(
                dispatcher, { addJob(it) }, { removeJob(it) },
            ) {
                try {
                    // Only slotIndex is requested, yet the returned id-to-snapshot map may hold
                    // several entries. Only the first is used, and an empty map means nothing
                    // happens.
                    val lastSensorSnapshot =
                        sourceManager.startLive(setOf(slotIndex)).entries.firstOrNull()
                    if (lastSensorSnapshot != null) {
                        val (sensorId, snapshot) = lastSensorSnapshot
                        // The image is cached under the device serial and sensor id before the
                        // delegate is told. A listener that reads SnapshotCache on SnapshotUpdated
                        // therefore finds the new image.
                        SnapshotCache.replaceImage(deviceNode.serialNumber, snapshot, sensorId)
                        onPlaybackMessage(this@PlaybackSession, MediaPlayerMessage(
                                type = MediaPlayerMessageType.SnapshotUpdated,
                                content = mapOf(sensorId to snapshot),
                        ))
                    }
                } catch (e: Throwable) {
                    // Any failure from startLive or from caching is only logged, and the delegate
                    // gets no message.
                    Logger.error("Failed to save primary sensor player snapshot. cause: ${e.message}",
                        tag = this::class.simpleName)
                }
            }
        }
    }

    /**
     * Saves the snapshots of the given sensor ids.
     *
     * @see SourceManager.startLive
     */
    override suspend fun updateSensorIds(ids: Set<Int>) { sourceManager.startLive(ids) }

    override fun onStateChanged(source: SensorSource2, subSource: MediaSource, state: SourceState) {
        // A state with no app mapping is dropped entirely: no audio change, no log and no delegate
        // call.
        val playerState = state.toPlayerState() ?: return
        // The Streaming branch runs on the launcher, so the debug delay suspends there instead of
        // holding up this callback.
        if (playerState == PlayerState.Streaming) launcher.launch {
            if (preferences.enableAudioOutput) {
                AudioRouteManager.apply {
                    setCategory(SessionMode.PlaybackAndRecord)
                    // The communication device is switched on only when no external audio device
                    // is attached.
                    updateCommunicationDevice(!hasExternalDevice())
                }
            }
            AudioRouteManager.updateFocus(true)
            // When this flag is set, observer registration waits one second.
            if (DebugFlags.isDebug()) {
                // Optional pause before registering the observer.
                delay(1000)
            }
            // A session stopped meanwhile (no source live) has left the audio route and stays out.
            if (!sourceManager.isIdle()) AudioRouteManager.addObserver(this@PlaybackSession)
        }

        // This check runs synchronously for every mapped state, Streaming included, before the
        // launched job gets to its own idle check.
        if (sourceManager.isIdle()) {
            if (preferences.enableAudioOutput) {
                AudioRouteManager.apply {
                    updateFocus(false)
                    updateCommunicationDevice(false)
                }
            }
            // The observer is removed even when audio output is disabled, because registration
            // above does not depend on that preference.
            AudioRouteManager.removeObserver(this)
        }

        Logger.debug("${source.logPrefix(subSource)} playerState=${playerState.name}")
        // The delegate receives the mapped state even when audio handling changed nothing.
        onPlaybackStateChanged(this,
            state = playerState,
            index = subSource.channelId
        )
    }

    override fun onError(
        source: SensorSource2, subSource: MediaSource, error: MediaPlayerError,
    ) {
        Logger.debug("${source.logPrefix(subSource)} error: ${error.errorType.name}")
        // Errors are forwarded with the sub-source's channel id, the same index used for state
        // changes.
        onPlaybackError(this, error, subSource.channelId)
    }

    /** @see SourceManager.dispatchSourceMap */
    suspend fun updateQualityMap(map: Map<Int, Resolution>) =
        sourceManager.dispatchSourceMap(map)

    /** @see SourceManager.setMuted */
    suspend fun updateAudioEnabled(isEnabled: Boolean) {
        sourceManager.setMuted(isEnabled)
    }

    /** @see SourceManager.setPaused */
    suspend fun updateMicEnabled(isEnabled: Boolean) {
        sourceManager.setPaused(isEnabled)
    }

    /** @see SourceManager.updateSensors */
    suspend fun updateSensorMap(sensorIds: Map<Int, Boolean>) = sourceManager.updateSensors(sensorIds)

    /** Sends a [MuteCommand] with [muted]. */
    suspend fun updateSensorState(muted: Boolean) {
        sourceManager.sendCommand(MuteCommand(muted))
    }

    override fun onHeadsetStateChanged(isConnected: Boolean) {
        // A connected headset turns the communication device off, and a disconnected one turns it
        // back on.
        AudioRouteManager.updateCommunicationDevice(!isConnected)
    }

    /** Sends a [ResolutionCommand] for the given pair. */
    suspend fun updateSensorPair(sourceId: Int, streamId: Int) = sourceManager.sendCommand(
        ResolutionCommand(sourceId, streamId)
    )

    /** @see SourceManager.pauseLive */
    override suspend fun updateSensorSet(subSourceIds: Set<Int>) = sourceManager.pauseLive(subSourceIds)

    override fun onStopped() {
        // Uses the same external-device rule as the Streaming path, re-read at the moment the stop
        // is reported.
        AudioRouteManager.updateCommunicationDevice(!AudioRouteManager.hasExternalDevice())
    }

    /** @see SourceManager.stopLive */
    override suspend fun updateSensorMembers(sensorIds: Set<Int>) { sourceManager.stopLive(sensorIds) }

    /** @see SourceManager.resumeLive */
    override suspend fun updateSensorNodes(streamIds: Set<Int>) = sourceManager.resumeLive(streamIds)

    override fun reportVideoCodecStatics(sensorId: Int, statics: H26xCodecTimeStatics) {
        // The statistics arrive only as their toString() text, keyed by sensor id.
        onPlaybackMessage(this, MediaPlayerMessage(
            type = MediaPlayerMessageType.VideoCodecStatics,
            content = mapOf(sensorId to statics.toString()),
        ))
    }

    /**
     * The report is forwarded without an index; which source sent it is not passed on.
     */
    override fun onReport(source: SensorSource2, report: MediaPlayerNetworkSpeedReport) = onPlaybackNetworkSpeedReport(this, report = report)

    /** @see SourceManager.reconfigure */
    override suspend fun updateResources(
        resolution: Resolution,
        audioEnabled: Boolean,
        micEnabled: Boolean,
        sensorSet: Set<Int>,
    ) {
        Logger.debug(
            "res: ${resolution.name}, audio:$audioEnabled, mic:$micEnabled, sensorIds:$sensorSet"
        )
        sourceManager.reconfigure(resolution, audioEnabled, micEnabled, sensorSet)
    }

    override fun onResponse(source: SensorSource2, subSource: MediaSource, response: MediaPlayerSourceChangePermissions) {
        // Inside the launched job, both the extension receiver and the delegate argument are this
        // session. The message therefore goes through the session's own onPlaybackMessage.
        launcher.launch {
                notifyPermissionsChanged(
                    subSource.channelId,
                    this@PlaybackSession,
                    response,
                )
        }
    }

    override fun reportCodecInfo(sensorId: Int, codecInfo: CodecInfo) {
        // Codec info is flattened to its string form, keyed by sensor id, just like the codec
        // statistics.
        onPlaybackMessage(this, MediaPlayerMessage(
            type = MediaPlayerMessageType.CodecInfoUpdated,
            content = mapOf(sensorId to codecInfo.toString()),
        ))
    }

    /** Every given sensor (null = both lenses) plays at [resolution]; speaker and mic go to sensor 0. */
    override suspend fun startLive(
        sensorIds: Set<Int>?,
        resolution: Resolution,
        requestAudioOutputData: Boolean,
        requestAudioInputData: Boolean,
    ) = updateResources(resolution, requestAudioInputData, requestAudioOutputData, sensorIds ?: defaultSensorIds())

    /** Both lenses, as the bridge restarts them with no sensor set. */
    suspend fun start(resolution: Resolution, enableMic: Boolean, enableSpeaker: Boolean) =
        updateResources(resolution, enableMic, enableSpeaker, defaultSensorIds())

    /**
     * Stopping means stopLive over defaultSensorIds(), so a caller cannot choose which sensors
     * this stops.
     */
    suspend fun stop() = updateSensorMembers(defaultSensorIds())

    /**
     * A null sensor set means defaultSensorIds(), both here and in stopRecord and screenshot.
     */
    override suspend fun startRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult> =
        sourceManager.startRecord(sensorIds ?: defaultSensorIds())

    override suspend fun stopRecord(sensorIds: Set<Int>?): List<MediaRecorderRecordResult> =
        sourceManager.stopRecord(sensorIds ?: defaultSensorIds())

    /**
     * Returns the same id-to-snapshot map that requestSlot reads its first entry from.
     */
    override suspend fun screenshot(sensorIds: Set<Int>?): Map<Int, String> =
        sourceManager.startLive(sensorIds ?: defaultSensorIds())

    /** A stopped source reports no more states, so the audio observer is removed here. */
    override suspend fun release() {
        stop()
        // Removing the observer is safe to repeat: onStateChanged may already have removed it when
        // the manager went idle.
        AudioRouteManager.removeObserver(this)
        // onRelease comes last, so the communication device is cleared only after the sources are
        // stopped.
        onRelease()
    }

    override fun onRelease() {
        // Clears the communication device without checking for external devices, unlike onStopped.
        AudioRouteManager.updateCommunicationDevice(false)
    }
}

/**
 * Unlike forwardPermissions/forwardPermissionsToDelegate (app/player2/RecordingPermissions.kt), this calls the delegate at once on the caller's thread.
 */
fun DelegatingPlayerListener.notifyPermissionsChanged(
    id: Int,
    delegate: PlaybackDelegate,
    permissions: MediaPlayerSourceChangePermissions
) {
    // Permissions are encoded to a JSON string with JsonDefaults.defaultJson and keyed by the
    // given id, so the delegate gets them as text.
    delegate.onPlaybackMessage(
        this,
        MediaPlayerMessage(
            MediaPlayerMessageType.PermissionsChanged,
            mapOf(id to JsonDefaults.defaultJson.encodeToString(permissions))
        )
    )
}
