/*
 * Plays a device's live or recorded video over A4x WebRTC and reports its progress to a
 * SourceListener. connect fetches a ticket with retries, builds an A4xWebClient and starts its
 * session; the client's callbacks then drive the state, keep the first video and audio tracks, and
 * mark the stream Streaming on the first frame. Every state write goes through changeState under
 * stateLock, and listener notifications run on the shared three-task dispatcher or GlobalScope.
 * handleCommand acts only in Connected or Streaming; replay and seek commands start SD playback
 * and arm a 3-second timer that reports NoRecord unless seek() cancels it first. disconnect, a
 * failed connect and the stop command release the client and the video track.
 */
package app.player3

import app.command.Command
import app.command.MicStateCommand
import app.command.PlayCommand
import app.command.PlaybackListCommand
import app.player.PlaybackListEvent
import app.command.QualityCommand
import app.command.ReplayCommand
import app.command.ResolutionCommand
import app.command.SeekCommand
import app.command.SetFlagCommand
import app.command.StopCommand
import app.command.MuteCommand
import app.player.ConnectOptions
import app.player.ResolutionConnectOptions
import a4x.http.A4xApiException
import a4x.http.api.WebRtcTicket
import a4x.webrtc.A4xClientListener
import a4x.webrtc.A4xWebClient
import a4x.webrtc.A4xWebClientState
import a4x.webrtc.VideoList
import app.live2.Renderer
import app.permission3.PermissionManager
import app.player.MediaPlayerPreferences
import app.player.RecordSlice
import app.player.RendererDelegate
import app.player.VideoRenderer
import app.player2.MediaPlayerError
import app.player2.MediaPlayerErrorType
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.PlayerState
import app.player2.SourceListener
import app.rtc.AudioTrack2
import app.rtc.MediaSession
import app.rtc.VideoTrack2
import client.config.HttpClientConfig
import fileio.FileWriter
import fileio.joinPath
import logging.Logger
import sdk.SdkCore
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.PlayerController
import streaming.Recorder
import streaming.SpeedCounter
import streaming.StreamTimeoutListener
import streaming.StreamTimeoutMonitor
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Media source that streams from a device over A4x WebRTC.
 **/
class A4xWebRtcMediaPlayerSource(
    private val a4xSerialNumber: String,
    private val sourceId: Int,
    renderer: Renderer,
    private val permissionManager: PermissionManager? = null,
    private val sdkVersion: String? = null,
    private val region: String,
    override val channelId: Int,
    private val preferences: MediaPlayerPreferences? = null,
    private val statsListener: ChannelEventPublisher? = null,
) :
    MediaSource, A4xClientListener,
    StreamTimeoutListener, RendererDelegate, Recorder, PlayerController {
    /**
     * Set by connect and cleared to null by disconnect, onConnectFailed and the stop command;
     * commands and recording calls check it before use.
     */
    private var client: A4xWebClient? = null
    /**
     * The first VideoTrack2 delivered by onTrackEvent; releaseMedia detaches it from the renderer,
     * stops it and clears it.
     */
    private var videoTrack: VideoTrack2? = null
    /**
     * The first AudioTrack2 delivered by onTrackEvent; only disconnect stops and clears it.
     */
    private var audioTrack: AudioTrack2? = null
    private var listener: SourceListener? = null
    /**
     * Written only inside changeState while stateLock is held; some readers in this class read it
     * without the lock.
     */
    override var state: PlayerState = PlayerState.Idle
    /**
     * The Job of the coroutine that ran connect; disconnect cancels it, and cancel() drops it once
     * that Job completes.
     */
    private var timeoutJob: Job? = null
    /**
     * Saved by connect; used in the ticket failure message and by the stop command to decide
     * whether SD playback must be stopped.
     */
    private var callType: CallType? = null
    /**
     * Holds the seek-timeout coroutine started by restartSeekTimeout; joinSeekTimeout cancels it
     * and clears it.
     */
    private var connectJob: Job? = null

    private val sourcePriority = 5
    /**
     * Lazy, so the serial number is read only when the first log line is built.
     */
    override val logTag by lazy { "[A4xWebRtc_$a4xSerialNumber]" }

    /**
     * Up to three tasks at once on the shared IO threads run the listener callbacks, stats reports
     * and the stream timeout monitor.
     */
    private val scope: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(3)
    /**
     * Wraps the caller's renderer; tracks are attached and detached here, and frames for
     * screenshots are captured here.
     */
    private val videoRenderer: VideoRenderer = VideoRenderer(renderer)
    /**
     * Guards writes to state and the snapshots taken in connect and handleCommand.
     */
    private val stateLock = ReentrantLock()
    /**
     * Gets this source as its Recorder, so the byte totals counted through startCongestionTimer
     * come back through record.
     */
    private val speedCounter = SpeedCounter(this)
    /**
     * Fed each playback timestamp by onPlaybackTime and reports back through onTrigger,
     * onRecovered and onTimeout; it is started on the first frame or a seek and stopped at the
     * start of connect.
     */
    private val streamTimeoutMonitor = StreamTimeoutMonitor(2000, 8000, this)
    /**
     * Maps a requested resolution to the bitrate passed to startSession, playLive and
     * changeResolution.
     */
    private val resolutionManager = ResolutionManager(a4xSerialNumber, region)

    init {
        // Registers this source as a RendererDelegate of videoRenderer.
        videoRenderer.addDelegate(this)
    }

    /**
     * Returns the first non-null ticket and publishes authentication start and success to
     * statsListener. A thrown error other than cancellation counts the same as a null ticket, and
     * the next attempt follows at once without any delay. When every attempt misses, it throws
     * A4xApiException with code -2005.
     */
    private suspend fun makeWebRtcTicket(): WebRtcTicket {
        statsListener?.publishAuthenticationStart("A4x.WebRtc")

        // The ticket request is tried up to four times.
        var retryCount = 0
        while (true) {
            val ticket = try {
                HttpClientConfig.client.getWebRtcTicket(a4xSerialNumber, region)
            } catch (e: Throwable) {
                // Cancellation must escape the loop; otherwise a cancelled connect would keep
                // retrying.
                if (e is CancellationException) throw e
                null
            }
            ticket?.let {
                statsListener?.publishAuthenticationSuccess()
                return ticket
            }
            // The test uses the value before the increment: attempts one to three see 0, 1 and 2
            // and loop again, and the fourth sees 3 and throws.
            if (retryCount++ >= 3) {
                throw A4xApiException(
                    -2005,
                    "No A4xWebRtcTicket response for $a4xSerialNumber, callType:$callType!"
                )
            }
        }
    }

    /**
     * Cancels any running timer first, so only one timer is ever pending. The new coroutine waits
     * 3000 ms and then reports NoRecord, unless seek() or another restart cancels it first.
     */
    private suspend fun restartSeekTimeout() {
        joinSeekTimeout()
        connectJob = GlobalScope.launch {
            delay(3000)
            Logger.debug("$logTag Seek Timeout.", tag = this::class.simpleName)

            listener?.onError(
                this@A4xWebRtcMediaPlayerSource,
                MediaPlayerError(MediaPlayerErrorType.NoRecord)
            )
        }
    }

    /**
     * cancelAndJoin waits until the timer coroutine has finished, so once this returns the old
     * timer can no longer report an error.
     */
    private suspend fun joinSeekTimeout() {
        connectJob?.cancelAndJoin()
        connectJob = null
    }

    /**
     * Runs when connect's Job completes. The cause is ignored; the method only drops the
     * reference, so disconnect does not cancel a Job that has already finished.
     */
    private fun cancel(cause: Throwable?) {
        timeoutJob = null
    }

    /**
     * Passed to A4xWebClient as its connection-event callback. Each code is named and reported
     * through statsListener.reportError on scope, off the client's thread. For example, 1102 is
     * reported as "WSS_CONNECTED", and any code not listed is reported as "Unknown".
     */
    private fun handleA4xWebRtcClientConnectionEvent(code: Int) {
        GlobalScope.launch(scope) {
            val eventClientName = when (code) {
                1000 -> "PREPARE_LOCAL_STREAM"
                1001 -> "WSS_CLOSE_CLIENT"
                1901 -> "WSS_DISCONNECTING"
                1902 -> "WSS_DISCONNECTED"
                1101 -> "WSS_CONNECTING"
                1102 -> "WSS_CONNECTED"
                1103 -> "WSS_CONNECT_FAILURE"
                1200 -> "MASTER_JOIN_CHANNEL_TIMEOUT"
                1201 -> "GET_PEER_IN"
                1202 -> "SEND_SDP_OFFER"
                1203 -> "GET_ICE_CANDIDATE"
                1204 -> "SEND_LOCAL_ICE_CANDIDATE"
                1205 -> "GET_SDP_ANSWER"
                1206 -> "GET_PEER_OUT"
                1207 -> "SET_LIVE_RESOLUTION"
                else -> "Unknown"
            }
            statsListener?.reportError(code, eventClientName)
        }
    }

    /**
     * Shared failure path for connect when getting the ticket or starting the session fails. It
     * stops and closes the client, releases video and sets state to Error; the audio track is left
     * as it is.
     */
    private fun onConnectFailed() {
        Logger.debug("$logTag onConnectFailed")
        client?.stopLive()
        client?.close()
        client = null

        releaseMedia()

        changeState(PlayerState.Error)
    }

    /**
     * Detaches the video track from the renderer before stopping it; the audio track is not
     * touched here.
     */
    private fun releaseMedia() {
        videoRenderer.detachTrack(videoTrack)

        // Release media
        videoTrack?.stop()
        videoTrack = null
    }

    /**
     * Applies newState under stateLock. A move from Streaming to Connected is dropped with a
     * warning, so a late Connected from the client after the first frame keeps Streaming. The
     * listener is notified asynchronously, after the lock is released.
     */
    private fun changeState(newState: PlayerState) {
        Logger.debug(
            "$logTag State change: ${state.name} => ${newState.name}, delegate$listener"
        )
        stateLock.lock()
        try {
            val oldState = state
            if (oldState == PlayerState.Streaming && newState == PlayerState.Connected) {
                Logger.warning(
                    "$logTag Ignore state ${newState.name}," +
                            " current state:${state.name}" +
                            " delegate$listener"
                )

                return
            }

            state = newState

            // Streaming is re-sent even when unchanged, so each seek() with a nonzero time
            // notifies Streaming to Streaming again; other repeated states are not re-sent.
            if (newState == PlayerState.Streaming || oldState != newState) {
                // Notifications run on scope, which runs up to three tasks at once, so two quick
                // changes may reach the listener in either order.
                GlobalScope.launch(scope) {
                    listener?.onStateChanged(
                        this@A4xWebRtcMediaPlayerSource,
                        oldState,
                        newState
                    )
                }
            }
        } finally {
            stateLock.unlock()
        }
    }

    /**
     * Captures the current frame and writes its bytes to the SDK output directory under a random
     * UUID name with the frame format's suffix. It returns that path, or null when no frame is
     * available or writing fails; the file is closed in both cases.
     */
    override suspend fun saveScreenshot(): String? {
        val frame = videoRenderer.captureFrame()
        if (frame == null) {
            return null
        }

        val screenshotDir = SdkCore.instance.configuration.outputDir
        val path = screenshotDir.joinPath("${UUID.randomUUID()}.${frame.format.suffix}")

        val file = FileWriter(path)
        try {
            file.open()
            file.writeBytes(frame.byteArray)
        } catch (ex: Throwable) {
            Logger.error(
                "Failed to save screenshot. cause: ${ex.message}",
                tag = A4xWebRtcMediaPlayerSource::class.simpleName
            )
            return null
        } finally {
            file.close()
        }

        return path
    }

    override fun setListener(listener: SourceListener?) {
        // Replaces any previous listener; passing null silences all later callbacks, including
        // those already launched.
        this.listener = listener
    }

    /**
     * Cancels a connect that may still be running, tears down the client, the video and the audio,
     * resets the speed counter and ends in Disconnected. It is also reached through seek(0) and
     * when the client connects after the source was already disconnected.
     */
    override suspend fun disconnect() {
        timeoutJob?.cancel()

        // Release client
        client?.stopLive()
        client?.close()
        client = null

        // Release media
        releaseMedia()

        audioTrack?.stop()
        audioTrack = null

        speedCounter.reset()
        changeState(PlayerState.Disconnected)
    }

    override fun startCongestionTimer(receiveTime: Long) {
        // Passes the receive time to the speed counter, which turns it into byte totals.
        speedCounter.countBytes(receiveTime)
    }

    // The speed counter's total of the last second.
    override fun record(bytes: Long) {
        // Forwards the total unchanged as the listener's network speed.
        listener?.onNetworkSpeed(this, bytes)
    }

    /**
     * Size changes are ignored by this source.
     */
    override fun onVideoSize(width: Int, height: Int) {
    }

    // Network congested
    override suspend fun onTrigger(congestTime: Long) {
        Logger.debug(
            "$logTag NetworkCongested: timestamp: $congestTime",
            tag = A4xWebRtcMediaPlayerSource::class.simpleName
        )
        // Only logs and publishes to statsListener; the player state is not changed.
        statsListener?.publishCongestion(congestTime)
    }

    // Network normal
    override suspend fun onRecovered(timestamp: Long, elapsedTime: Long) {
        Logger.debug(
            "$logTag NetworkRecovered: congestionStartAt: $timestamp, congestionDuration: $elapsedTime",
            tag = A4xWebRtcMediaPlayerSource::class.simpleName
        )
        statsListener?.publishNetworkRecovered(timestamp, elapsedTime)
    }

    // Network timeout
    override suspend fun onTimeout(timestamp: Long, elapsedTime: Long) {
        Logger.debug(
            "$logTag NetworkTimeout: congestionStartAt: $timestamp, congestionDuration: $elapsedTime",
            tag = A4xWebRtcMediaPlayerSource::class.simpleName
        )
        // Like onTrigger, a timeout is only published; it does not move the state to Error.
        statsListener?.publishNetworkTimeout(timestamp, elapsedTime)
    }

    /**
     * Fixed at sourcePriority, 5.
     */
    override val priority: Int = sourcePriority

    /**
     * Every timestamp goes both to the listener and to the timeout monitor, which runs its checks
     * on scope.
     */
    override fun onPlaybackTime(msTimeStamp: Long) {
        listener?.onPlaybackTime(this, msTimeStamp)
        streamTimeoutMonitor.onData(msTimeStamp, scope)
    }

    /**
     * Returns early only when the state is Connecting or Connected. A resolution is used only when
     * sdkVersion equals "1.3.1" and the options are ResolutionConnectOptions; otherwise
     * startSession gets a null bitrate. A failed ticket or session start ends in onConnectFailed
     * instead of throwing, while cancellation is rethrown, after closing the new client if one was
     * built.
     */
    override suspend fun connect(callType: CallType, connectOptions: ConnectOptions?) {
        val state = stateLock.withLock {
            this.state
        }

        if (state.isOneOf(PlayerState.Connecting, PlayerState.Connected)) {
            Logger.warning(
                "$logTag The status of the ${A4xWebRtcMediaPlayerSource::class.simpleName} is $state, " +
                        "and there is no need to call connect()."
            )
            return
        }
        val resolution =
            if (sdkVersion == "1.3.1" && connectOptions is ResolutionConnectOptions) {
                connectOptions.resolution
            } else {
                null
            }

        // Stores the caller's Job so disconnect can cancel a connect that is still running; the
        // completion handler drops it once connect's coroutine finishes.
        this.timeoutJob = coroutineContext[Job]
        coroutineContext[Job]?.invokeOnCompletion { cause ->
            cancel(cause)
        }

        // Stops the monitor left from any earlier stream, so its timeouts cannot fire while the
        // new connection is set up.
        streamTimeoutMonitor.stop()

        changeState(PlayerState.Connecting)
        this.callType = callType
        val ticket = try {
            this.makeWebRtcTicket()
        } catch (ex: Throwable) {
            if (ex is CancellationException) throw ex
            Logger.error(
                "$logTag Failed get WebRtcPlayTicket. cause: ${ex.stackTraceToString()}",
                tag = A4xWebRtcMediaPlayerSource::class.simpleName
            )
            onConnectFailed()
            return
        }

        // The client reports its state, tracks and peer closing back to this source, and its
        // connection events go to handleA4xWebRtcClientConnectionEvent.
        val c = A4xWebClient(
            ticket,
            this.a4xSerialNumber,
            this.sourceId,
            this, // Client Listener
            this.permissionManager,
            ::handleA4xWebRtcClientConnectionEvent
        )
        // Assigned before startSession, so callbacks and a disconnect that arrive while the
        // session is starting can reach the client.
        client = c
        try {
            val bitrate = resolution?.let { resolutionManager.getBitrateFor(resolution) }
            c.startSession(bitrate)
        } catch (ex: Throwable) {
            if (ex is CancellationException) { c.close(); throw ex }
            Logger.error(
                "$logTag Failed to connect A4xWebRtcMediaPlayerSource. cause: ${ex.stackTraceToString()}",
                tag = A4xWebRtcMediaPlayerSource::class.simpleName
            )
            onConnectFailed()
        }
    }

    /**
     * Returns at once and does the work on GlobalScope. It first cancels the seek timer, so a
     * pending NoRecord is not reported. A nonzero time restarts the monitor, sets Streaming and
     * gives the renderer time * 1000 as its time base; for example, 12 becomes 12000. A time of 0
     * calls disconnect.
     */
    override fun seek(time: Long) {
        Logger.debug(
            "$logTag seekTime(0: quit):$time, state:${state.name}"
        )

        GlobalScope.launch {
            joinSeekTimeout()

            // A seek time of 0 ends the playback.
            if (time != 0L) {
                streamTimeoutMonitor.start()
                changeState(PlayerState.Streaming)
                videoRenderer.setTimeBase(time * 1000)
            } else {
                disconnect()
            }
        }
    }

    /**
     * Maps the client's states onto this source's state. Connected and Disconnected are applied
     * from a GlobalScope coroutine, while Error is applied at once on the calling thread.
     */
    override fun onClientStateChanged(client: A4xWebClient, newState: A4xWebClientState) {
        Logger.debug(
            "$logTag State change to $newState",
            tag = A4xWebRtcMediaPlayerSource::class.simpleName
        )
        when (newState) {
            A4xWebClientState.Idle -> {
                // Pass
            }
            A4xWebClientState.Connecting -> {

            }
            A4xWebClientState.Connected -> {
                GlobalScope.launch {
                    // It can also be destroyed during connection. need to close if the state is Disconnected.
                    if (state == PlayerState.Disconnected) {
                        disconnect()
                    } else {
                        changeState(PlayerState.Connected)
                    }
                }
            }
            A4xWebClientState.Disconnected -> {
                GlobalScope.launch {
                    changeState(PlayerState.Disconnected)
                }
            }
            A4xWebClientState.Error -> {
                changeState(PlayerState.Error)
            }
        }
    }

    /**
     * The log lines mark the event only. After a 1000 ms delay the state becomes Error, without
     * closing the client.
     */
    override fun onRemotePeerClosed(client: A4xWebClient) {
        Logger.debug("$logTag ======== RemotePeerClosed Start ========")
        Logger.debug("$logTag Check if the logic is OK!")
        Logger.debug("$logTag ======== RemotePeerClosed End ========")
        GlobalScope.launch(scope) {
            delay(1000)
            changeState(PlayerState.Error)
        }
    }

    /**
     * The listener gets the current wall-clock time at once; starting the monitor and switching to
     * Streaming run afterwards on scope.
     */
    override fun onFirstFrameRendered() {
        listener?.onFirstFrame(this, time.Clock.currentTimeMillis())
        GlobalScope.launch(scope) {
            streamTimeoutMonitor.start()

            changeState(PlayerState.Streaming)
        }
    }

    /**
     * Records only when a client exists and the state is Connected or Streaming; otherwise it
     * returns an error without calling the client. Otherwise the client's boolean result decides
     * whether an error is attached.
     */
    override suspend fun startRecording(path: String): MediaRecorderRecordResult {
        val localClient = client
        // sensorId is 0 in every case. Failure is reported only through error, code -11000.
        return if (localClient == null || state.isNoneOf(PlayerState.Connected, PlayerState.Streaming)) {
            MediaRecorderRecordResult(
                sensorId = 0,
                error = MediaRecorderError(
                    -11000,
                    "A4xWebRtc client:${localClient != null}, state:${state.name}"
                ),
                filePath = path
            )
        } else {
            val result = localClient.startRecording(path)
            MediaRecorderRecordResult(
                sensorId = 0,
                error = if (result) null else MediaRecorderError(
                    -11000,
                    "A4xWebRtc peer connection is not ready."
                ),
                filePath = path
            )
        }
    }

    /**
     * Reads the file path before stopping, then maps the client's result code: 0 gives no error,
     * -1 an invalid file, -2 a failed reassembly, and any other value an unknown-result error.
     */
    override suspend fun stopRecording(): MediaRecorderRecordResult {
        val localClient = client
        // As in startRecording, sensorId stays 0, and failures carry -13000 in error.
        return if (localClient == null || state.isNoneOf(PlayerState.Connected, PlayerState.Streaming)) {
            MediaRecorderRecordResult(
                sensorId = 0,
                error = MediaRecorderError(
                    -13000,
                    "A4xWebRtc client:${localClient != null}, state:${state.name}"
                )
            )
        } else {
            val path = localClient.getRecordFilePath()
            val r = localClient.stopRecording()
            val stopResult = when (r) {
                0 -> {
                    null
                }

                -1 -> {
                    MediaRecorderError(
                        -13000,
                        "A4xWebRtc recording file is invalid"
                    )
                }

                -2 -> {
                    MediaRecorderError(
                        -13000,
                        "A4xWebRtc reassembly failed"
                    )
                }

                else -> {
                    MediaRecorderError(
                        -13000,
                        "A4xWebRtc unknown start recording result:$r"
                    )
                }
            }

            return MediaRecorderRecordResult(
                sensorId = 0,
                error = stopResult,
                filePath = path
            ).apply {
                Logger.debug("$logTag stopRecord, result:$this")
            }
        }
    }

    /**
     * Keeps only the first video track and the first audio track; later tracks are ignored until
     * the stored ones are released. The video track is attached to the renderer as soon as it
     * arrives.
     */
    override fun onTrackEvent(client: A4xWebClient, trackEvent: MediaSession) {
        val track = trackEvent.observer
        if (videoTrack == null && track != null) {
            if (track is VideoTrack2) {
                videoTrack = track
                videoRenderer.attachTrack(track)
            }
        }
        if (audioTrack == null && track != null) {
            if (track is AudioTrack2) {
                audioTrack = track
            }
        }
    }

    /**
     * Takes a state snapshot under the lock and ignores every command unless the state is
     * Connected or Streaming. Each branch then picks its work by command.name and also checks the
     * command's type; a name with the wrong type does nothing, without any log. Some branches read
     * this.state again without the lock.
     */
    override suspend fun handleCommand(command: Command) {
        Logger.debug(
            "$logTag Received a media source command. cmd:${command.name}, state:${state.name}",
            tag = A4xWebRtcMediaPlayerSource::class.simpleName
        )
        val state = stateLock.withLock {
            this.state
        }

        if (state.isNoneOf(PlayerState.Connected, PlayerState.Streaming)) {
            val currentState = stateLock.withLock {
                this.state
            }
            Logger.warning(
                "$logTag Cannot handle command, cause the state is $currentState",
                tag = A4xWebRtcMediaPlayerSource::class.simpleName
            )
            return
        }

        when (command.name) {
            // White light
            "white_light" -> {
                // Acts only when the command is a MuteCommand and the state is Streaming; its
                // enable flag is passed to the client as is.
                if (command is MuteCommand && this.state == PlayerState.Streaming) {
                    client?.setWhiteLight(command.enable)
                }
            }

            // PTZ
            "ptz" -> {
                if (command is ResolutionCommand && this.state == PlayerState.Streaming) {
                    // Both values are divided by 20 before they reach the client; for example, x
                    // 100 and y -40 become 5 and -2.
                    val x = command.x / 20
                    val y = command.y / 20
                    client?.ptz(x, y)
                }
            }

            // Play live streaming
            "playLive" -> {
                // The mute setters and playLive get the inverted enable flags, so enableMic true
                // becomes micMuted false; the bitrate comes from the command's resolution.
                if (command is PlayCommand) {
                    client?.setSpeakerMuted(!command.enableSpeaker)
                    client?.setMicMuted(!command.enableMic)
                    client?.apply {
                        val bitrate = resolutionManager.getBitrateFor(command.resolution)
                        this.playLive(
                            bitrate,
                            !command.enableMic,
                            !command.enableSpeaker
                        )
                    }
                }
            }

            // Replay
            "replay" -> {
                // The mic is always muted for replay. The command time is divided by 1000 before
                // it is sent, so 90000 becomes 90. Result code 0 arms the seek timer, and any
                // other code reports NoRecord.
                if (command is ReplayCommand) {
                    Logger.debug(
                        "$logTag Received replay command.",
                        tag = A4xWebRtcMediaPlayerSource::class.simpleName
                    )
                    client?.setSpeakerMuted(!command.enableSpeaker)
                    client?.setMicMuted(true)
                    changeState(PlayerState.Connected)
                    client?.startPlaySdVideo(command.time / 1000) { code, _ ->
                        onPlaySdResult(code == 0, code)
                    }
                }
            }

            // Seek
            "seek" -> {
                if (command is SeekCommand) {
                    changeState(PlayerState.Connected)
                    // Only success (code 0) decides between arming the seek timer and reporting
                    // NoRecord.
                    client?.startPlaySdVideo(command.time / 1000) { code, _ ->
                        onPlaySdRetry(code == 0)
                    }
                }
            }

            "stop" -> {
                // SD playback is stopped only for a Replay call type. The teardown then matches
                // disconnect, except that the audio track and speed counter are kept.
                if (command is StopCommand) {
                    if (callType == CallType.Replay) {
                        client?.stopPlaySdVideo()
                    }
                    client?.stopLive()
                    client?.close()
                    client = null
                    releaseMedia()
                    changeState(PlayerState.Disconnected)
                }
            }

            // Speaker
            "enable_speaker" -> {
                if (command is SetFlagCommand) {
                    client?.setSpeakerMuted(!command.enabled)
                }
            }

            // Mic
            "enable_mic" -> {
                if (command is MicStateCommand) {
                    client?.setMicMuted(!command.enabled)
                }
            }

            // GetPlaybackList
            "getPlaybackList" -> {
                Logger.debug("$logTag command:${command::class.simpleName}, state:${this.state.name}")
                // The time range is divided by 1000 for the request, and each returned slice is
                // multiplied by 1000; for example, a slice starting at 1700 becomes startTimeMs
                // 1700000. Nothing reaches the listener when the status is false or the list or
                // its slices are null.
                if (command is PlaybackListCommand &&
                    this.state.isOneOf(PlayerState.Connected, PlayerState.Streaming, PlayerState.Buffering)
                ) {
                    GlobalScope.launch(scope) {
                        client?.requestSdVideoList(
                            command.startTime / 1000,
                            command.endTime / 1000
                        ) { status, value ->
                            if (status) {
                                val videoList = value as VideoList?
                                videoList?.videoSlices?.apply {
                                    listener?.onPlaybackList(
                                        this@A4xWebRtcMediaPlayerSource,
                                        PlaybackListEvent(
                                            command,
                                            map { videoSlice ->
                                                RecordSlice(
                                                    startTimeMs = videoSlice.startTime * 1000,
                                                    endTimeMs = videoSlice.endTime * 1000
                                                )
                                            }
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            "changePermissions" -> {
            }

            "changeResolution" -> {
                // Applied only in Streaming or Buffering; the client receives the bitrate mapped
                // from the requested resolution.
                if (command is QualityCommand && this.state.isOneOf(PlayerState.Streaming, PlayerState.Buffering)) {
                    val bitrate =
                        resolutionManager.getBitrateFor(command.resolution)
                    client?.changeResolution(bitrate)
                }
            }

            "enable_audio_output" -> {
            }

            else -> {
                // Any other name is logged and ignored.
                Logger.warning(
                    "$logTag An unsupported command was received. Command: ${command.name}",
                    tag = A4xWebRtcMediaPlayerSource::class.simpleName
                )
            }
        }
    }

    /**
     * Result callback for the replay command: it logs the code, arms the 3-second seek timer on
     * success and reports NoRecord on failure.
     */
    private fun onPlaySdResult(result: Boolean, value: Any?) {
        GlobalScope.launch {
            Logger.debug(
                "$logTag Request PlaySD Video result: $result, code: ${value.toString()}",
                tag = this::class.simpleName
            )

            if (result) {
                restartSeekTimeout()
            } else {
                listener?.onError(
                    this@A4xWebRtcMediaPlayerSource,
                    MediaPlayerError(MediaPlayerErrorType.NoRecord)
                )
            }
        }
    }

    /**
     * Result callback for the seek command; it does the same as onPlaySdResult but logs nothing.
     */
    private fun onPlaySdRetry(result: Boolean) {
        GlobalScope.launch {
            if (result) {
                restartSeekTimeout()
            } else {
                listener?.onError(
                    this@A4xWebRtcMediaPlayerSource,
                    MediaPlayerError(MediaPlayerErrorType.NoRecord)
                )
            }
        }
    }
}
