/*
 * Drives a doorbell ring call by wrapping a RingCallSession, which handles connecting, call
 * commands, recording and screenshots, and passes its callbacks on to the given PlayerDelegate.
 * Session state changes are mapped onto this player's own PlayerState by updateState. updateState
 * also moves audio focus and routing, and adds or removes the headset observer as the call starts
 * streaming or ends. Each rendered frame ticks a ThrottledAction, which saves a snapshot on a
 * five-thread call pool. Recordings are written as .nvt3 files in the cache and converted to .mp4
 * when stopped.
 */
package app.live

import app.cache.CacheFiles
import app.convert.NvtConverter
import app.device3.DeviceInfo
import app.device7.DeviceModel2
import app.live2.Renderer
import app.player.CodecInfoListener
import app.player.EventFactory.Companion.connectionEvent
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerMessageType
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerDelegate
import app.player.PlaybackListEvent
import app.player.PlayerState
import app.player.SnapshotCache
import app.player2.MediaPlayerError
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.MediaPlayerSourceChangePermissions
import app.player2.forwardPermissionsToDelegate
import app.player2.SourceListener
import app.player3.RingCallSession
import audio.AudioRouteManager
import audio.HeadsetListener
import audio.SessionMode
import app.command.DeclineCallCommand
import app.command.MicStateCommand
import app.command.SetFlagCommand
import app.command.StartCallCommand
import app.media.mp4.Mp4Muxer
import decode.timing.CodecInfo
import decode.timing.H26xCodecTimeStatics
import devices2.GetDeviceVoiceMessageResourcesRequest
import app.params.MediaPlayerSourceRingCallConnectionParams
import app.transport.Channel
import app.transport.ConnectionInfo
import fileio.FileTreeLister
import fileio.deleteFile
import fileio.exists
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.buildChannelId
import time.Clock
import util.DebugFlags
import app.coroutines.AppDispatchers
import java.util.concurrent.locks.ReentrantLock
import java.util.Collections

/**
 * The controller is both a MediaPlayer2 and a PlayerDelegate. The session reports to it through
 * setListener, and its own delegate callbacks (onMessage, onError, onStateChanged and others) pass
 * unchanged to the outer delegate.
 */
internal class RingCallController(
    val render: Renderer,
    private val deviceNode: DeviceModel2,
    private val delegate: PlayerDelegate,
    val preferences: MediaPlayerPreferences,
) : MediaPlayer2(), SourceListener, PlayerDelegate, HeadsetListener, CodecInfoListener {

    /**
     * Holds the last state reported to the delegate, so updateState can drop repeats. The
     * streaming job also reads it from a call-pool thread.
     */
    private var state = PlayerState.Idle
    // A doorbell has one sensor; its call, events and snapshot go under id 0.
    private val playerId = 0
    private val stateLock = ReentrantLock()
    private val stateMutex = Mutex()

    /**
     * The event publisher's channel id is built from the device serial number, playerId and
     * "RingCall". Every channel event becomes a connection event for playerId and reaches the
     * delegate through onMessage.
     */
    private val player = RingCallSession(
        deviceNode, render, playerId, preferences, this,
        streaming.ChannelEventPublisher(
            buildChannelId(deviceNode.serialNumber, playerId, "RingCall"),
            eventListener = { event ->
                onMessage(
                    this@RingCallController, event.connectionEvent(playerId))
            },
            preferences.connectionObserver)
    ).apply { setListener(this@RingCallController) }

    /**
     * Runs screenshot saves, the streaming-state observer job and permission forwarding. It is
     * closed in release.
     */
    private val callDispatcher = newFixedThreadPoolContext(5, "acmecam.player.ringcall")
    /**
     * The set is synchronized because jobs add and remove themselves from completion handlers that
     * run on pool threads.
     */
    private val activeJobs: MutableSet<Job> = Collections.synchronizedSet(mutableSetOf<Job>())
    /**
     * With the default interval of 4500, frame 1 saves a snapshot, frames 2 to 4500 do not, and
     * frame 4501 saves again.
     */
    private val throttledAction = ThrottledAction {
        saveScreenshot()
    }

    init {
        // The frame arguments are ignored, so every rendered frame counts as one tick.
        render.setFrameCallback { _, _ -> throttledAction.tick() }
    }

    /**
     * updateState calls this overload with this controller, so state changes reach the outer
     * delegate through it.
     */
    override fun onStateChanged(mediaPlayer: MediaPlayer2, state: PlayerState, id: Int) {
        delegate.onStateChanged(mediaPlayer, state, id)
    }

    override fun onStateChanged(
        source: MediaSource, prevState: app.player2.PlayerState,
        state: app.player2.PlayerState
    ) {
        // Session states are mapped by name onto this player's enum. Any other value leaves the
        // state unchanged.
        when (state) {
            app.player2.PlayerState.Connecting -> updateState(PlayerState.Connecting)
            app.player2.PlayerState.Connected -> updateState(PlayerState.Connected)
            app.player2.PlayerState.Streaming -> updateState(PlayerState.Streaming)
            app.player2.PlayerState.Buffering -> updateState(PlayerState.Buffering)
            app.player2.PlayerState.Error -> updateState(PlayerState.Error)
            app.player2.PlayerState.Disconnected -> updateState(PlayerState.Disconnected)
            app.player2.PlayerState.Paused -> updateState(PlayerState.Paused)
            else -> {
                //ignored if unknown
            }
        }
    }

    suspend fun startDoorbellCall(channel: Channel, connectionInfo: ConnectionInfo) {
        // Only opens the doorbell connection with the given channel and connection info. Answering
        // is a separate step through startCall.
        player.connect(CallType.DoorbellCall, MediaPlayerSourceRingCallConnectionParams(channel, connectionInfo))
    }

    suspend fun startCall() {
        player.handleCommand(StartCallCommand())
    }

    suspend fun declineCall(reason: String?) {
        // The reason is logged only when present. The DeclineCallCommand is sent either way,
        // possibly with a null reason.
        reason?.let {
            Logger.debug(
                "Decline Ring call with message: $it", tag = RingCallController::class.simpleName)
        } ?: Logger.debug("Decline Ring call.", tag = RingCallController::class.simpleName)
        player.handleCommand(DeclineCallCommand(reason))
    }

    suspend fun setMicEnabled(enable: Boolean) {
        Logger.debug(
            "Send change mic state command to player. enable: $enable",
            tag = RingCallController::class.simpleName)
        player.handleCommand(MicStateCommand(enable))
    }

    private var speakerEnabled = false

    suspend fun setSpeakerEnabled(enable: Boolean) {
        speakerEnabled = enable
        Logger.debug(
            "Send change speaker state command to player. enable: $enable",
            tag = RingCallController::class.simpleName)
        player.handleCommand(SetFlagCommand(enable))
    }

    /**
     * Runs the HTTP request on the background dispatcher with the device locale and returns only
     * the voiceMessages list from the response.
     */
    suspend fun fetchVoiceMessages() = withContext(AppDispatchers.background()) {
        SdkCore.serviceHub.deviceHttpService.run {
            getVoiceMessageResources(GetDeviceVoiceMessageResourcesRequest(DeviceInfo.locale))
        }.voiceMessages
    }

    /**
     * Called from tick on the render callback's thread. The save job stays in activeJobs while it
     * runs.
     */
    private fun saveScreenshot() {
        // Skipped while an earlier save is still running. A null result from screenshot leaves
        // the cached snapshot untouched.
        throttledAction.launchOnce(callDispatcher, { activeJobs.add(it) }, { activeJobs.remove(it) }) {
            screenshot()?.let { snapshot ->
                SnapshotCache.replaceImage(deviceNode.serialNumber, snapshot, playerId)
            }
        }
    }

    override fun onHeadsetStateChanged(connected: Boolean) {
        // Routes with the inverse of connected, the same way onStopped uses the inverse of
        // hasExternalDevice.
        AudioRouteManager.updateCommunicationDevice(!connected)
    }

    suspend fun screenshot() = player.saveScreenshot()

    suspend fun startRecord(): MediaRecorderRecordResult {
        // The name is serial_timestamp with the nvt3 extension, for example ABC_123.nvt3.
        // stopRecord relies on that extension when it converts the file.
        val filePath = CacheFiles.filePath("${deviceNode.serialNumber}_${Clock.timestamp()}", "nvt3")
        return player.startRecording(filePath)
    }

    override fun onError(source: MediaSource, error: MediaPlayerError) {
        Logger.debug("onPlayerError: ${error.errorType}", tag = RingCallController::class.simpleName)
        // Passes the source's channel id as the id to the three-argument onError, which forwards
        // it to the delegate.
        onError(this, error, source.channelId)
    }

    // Converts a finished .nvt3 recording to .mp4 and removes the source file.
    suspend fun stopRecord(): MediaRecorderRecordResult {
        val result = player.stopRecording()
        // Without a path there is nothing to convert. The session's own error is kept if it has
        // one, otherwise error -13000 is used.
        val filePath = result.filePath ?: return MediaRecorderRecordResult(
            result.sensorId,
            result.error ?: MediaRecorderError(-13000, "Output file path is null!")
        )
        // Only a file that exists is handled. A path that already ends in .mp4 is returned
        // unchanged.
        return if (FileTreeLister.exists(filePath)) {
            if (filePath.endsWith(".mp4")) {
                result
            } else {
                // For example, /cache/ABC_123.nvt3 becomes /cache/ABC_123.mp4.
                val mp4File = filePath.replace(".nvt3", ".mp4")
                NvtConverter.convertNvt3Files(
                    Mp4Muxer(
                        mp4File
                    ), listOf(filePath)
                )
                // The .nvt3 source is deleted only after the conversion call returns. The result
                // then carries the .mp4 path.
                FileTreeLister.deleteFile(filePath)
                result.withFilePath(mp4File)
            }
        } else {
            // A missing file is reported as error -13000, but the result still carries the
            // expected path.
            MediaRecorderRecordResult(
                result.sensorId, MediaRecorderError(-13000, "NVT file not exists!"), filePath
            )
        }
    }

    override fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {
        delegate.onVideoRendered(pts, hasOSD, sensorId)
    }

    override fun onStopped() {
        // When the session stops, the communication device is set from whether an external audio
        // device is attached.
        AudioRouteManager.apply { updateCommunicationDevice(!hasExternalDevice()) }
    }

    /**
     * Repeated states return early, so the audio side effects and the delegate notification happen
     * once per real change.
     */
    fun updateState(state: PlayerState) {
        if (this.state == state) {
            return
        }
        this.state = state
        when (state) {
            PlayerState.Streaming -> {
                // Entering streaming switches the audio session to playback and record, takes
                // focus and routes audio unless an external device is attached.
                AudioRouteManager.setCategory(SessionMode.PlaybackAndRecord)
                AudioRouteManager.updateFocus(true)
                AudioRouteManager.updateCommunicationDevice(!AudioRouteManager.hasExternalDevice())
                // The job is tracked in activeJobs and removes itself when it completes.
                activeJobs.add(GlobalScope.launch(callDispatcher) {
                    coroutineContext.job.invokeOnCompletion {
                        activeJobs.remove(coroutineContext.job)
                    }
                    // With debug flags on, it waits one second. The observer is added only if the
                    // call is still streaming, so a call that ended meanwhile registers no
                    // observer.
                    if (DebugFlags.isEnabled()) delay(1000)
                    if (this@RingCallController.state == PlayerState.Streaming) {
                        Logger.debug("Added observer to audio session.")
                        AudioRouteManager.addObserver(this@RingCallController)
                    }
                })
            }

            // On error or disconnect, focus is released, the communication device is reset and
            // headset updates stop.
            PlayerState.Error, PlayerState.Disconnected -> {
                AudioRouteManager.apply {
                    updateFocus(false)
                    updateCommunicationDevice(false)
                    removeObserver(this@RingCallController)
                }
            }

            else -> {
                //ignored if unknown
            }
        }
        // The delegate is notified after the audio changes above have been made.
        onStateChanged(this, state, playerId)
    }

    override fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport) {
        delegate.onNetworkSpeedReport(mediaPlayer, report)
    }

    override fun sendEvent(message: String) = delegate.sendEvent(message)

    override fun onCodecInfo(codecInfo: CodecInfo) {
        // Codec info is sent as a message keyed by playerId, holding its string form.
        onMessage(
            this,
            MediaPlayerMessage(
                MediaPlayerMessageType.CodecInfoUpdated,
                mapOf(playerId to codecInfo.toString())
            )
        )
    }

    override fun onPermissionsChanged(source: MediaSource, permissions: MediaPlayerSourceChangePermissions) {
                // This controller acts as both player and delegate, and forwarding runs on the
                // call thread pool.
                forwardPermissionsToDelegate(
                    id = playerId,
                    delegate = this,
                    permissions = permissions,
                    dispatcher = callDispatcher
                )
    }

    // A ring call has no recordings to play or list.
    override fun onPlaybackTime(source: MediaSource, time: Long) {}

    override fun onPlaybackList(source: MediaSource, event: PlaybackListEvent) {}

    override fun onNetworkSpeed(source: MediaSource, bitrate: Long) {
        // The bitrate is reported both as the total and as the only per-player entry, under
        // playerId.
        onNetworkSpeedReport(this, MediaPlayerNetworkSpeedReport(bitrate, mapOf(playerId to bitrate)))
    }

    override fun onCodecStatics(statics: H26xCodecTimeStatics) {
        // Codec statistics go out like codec info, as a string keyed by playerId.
        onMessage(
            this,
            MediaPlayerMessage(
                MediaPlayerMessageType.VideoCodecStatics,
                mapOf(playerId to statics.toString())
            )
        )
    }

    override fun onRelease() {
        // Resets the communication device when the session is released.
        AudioRouteManager.updateCommunicationDevice(false)
    }

    override suspend fun release() {
        // Closes the five-thread call pool. This should follow the end of the call, because
        // frames, state changes and permission forwarding all launch work on it.
        callDispatcher.close()
    }

    override fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage) {
        // Every message, including channel connection events, codec info and statistics, reaches
        // the outer delegate here.
        delegate.onMessage(mediaPlayer, message)
    }

    override fun onError(mediaPlayer: MediaPlayer2, error: MediaPlayerError, id: Int) {
        // Errors from the session arrive here with the source's channel id as the id.
        delegate.onError(mediaPlayer, error, id)
    }
}
