/*
 * Plays one sensor of a device over an Agora RTC channel and turns the channel's callbacks into
 * PlayerState changes reported to a SourceListener. connect fetches a play ticket, builds the
 * channel info and asks AgoraRtcChMgr for a channel, and disconnect and releaseChannelOf tear that
 * channel down again. Channel callbacks are wrapped in small suspend-function objects and launched
 * on a scope limited to one task at a time, so state changes run in order. Most of them go through
 * launchLive, which drops the work once the source has left the live states. The speaker and
 * microphone flags are kept on the source, so a channel made later starts with the last values
 * set.
 */
package app.player3

import agora.rtc.AgoraRemoteAudioStats
import agora.rtc.AgoraRemoteVideoStats
import agora.rtc.ClientRoleChangeReason
import agora.rtc.ConnectionLostReason
import agora.rtc.PlayerState as VideoStreamState
import app.command.Command
import app.command.MuteCommand
import app.command.ResolutionCommand
import app.device7.LightRequest
import app.device7.PtzCommandRequest
import app.player2.PlayerState
import agora.rtc.AgoraRtcChMgr
import agora.rtc.AgoraRtcConnectionStateInfo
import agora.rtc.AudioStateReason
import agora.rtc.Callback
import agora.rtc.ChannelEventHandler
import agora.rtc.RtcChannel
import agora.rtc.RtcChannelInfo
import agora.rtc.RtcEventHandler
import agora.rtc.RtcStats
import agora.rtc.SnapshotInfo
import agora.rtc.VideoDecoderState
import agora.rtc.VideoFrameInfo
import agora.rtc.VideoScreenshotter
import agora.rtc.VideoSourceType
import agora.rtc.VideoStateReason
import android.view.Surface
import app.command.MicStateCommand
import app.command.PlayCommand
import app.command.SetFlagCommand
import app.command.SpeakerMuteCommand
import app.device7.AgoraRtsaParams
import app.device7.DeviceControlGetPlayTicketRequest
import app.device7.DeviceModel2
import app.device7.PlayCallType
import app.device7.PlayChannel
import app.live2.Renderer
import app.player.ConnectOptions
import app.player.MediaPlayerPreferences
import app.player2.MediaSource
import app.player2.SourceListener
import fileio.joinPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sdk.SdkCore
import streaming.CallType
import java.util.UUID
import logging.Logger
import streaming.ChannelEventPublisher
import streaming.Recorder
import java.util.concurrent.CancellationException

/**
 * One lens of a device played over an Agora RTC channel: the camera's play ticket names the channel
 * and token, [AgoraRtcChMgr] joins it, and the channel's events move the state (the connection
 * reaching Connected, the camera's first video frame Streaming, a lost connection Connecting, a
 * failed video stream or connection Error).
 */
class AgoraRtcMediaPlayerSource(
    val models: DeviceModel2,
    private val renderer: Renderer,
    val sensorId: Int,
    private val preferences: MediaPlayerPreferences,
    private val channel: ChannelEventPublisher,
) : MediaSource, ChannelEventHandler, Callback {

    /**
     * The sensor id doubles as the channel id, so each lens of one device is a separate source.
     */
    override val channelId get() = sensorId
    override val priority = 100
    /**
     * Written only through updateState, under stateLock. The checks in connect, disconnect,
     * onUserJoined and the launched event work read it without the lock.
     */
    override var state = PlayerState.Idle

    /**
     * Read again at each delivery, so a listener replaced or cleared later only gets the events
     * that are delivered after the change.
     */
    var listener: SourceListener? = null
        private set

    /**
     * Prefix for every log line of this source, built once from the serial number and the sensor
     * id, for example "[SN123_0]".
     */
    val tag by lazy { "[${models.serialNumber}_$sensorId]" }

    // The channel's events are handled one at a time, in the order they arrive.
    private val scope = CoroutineScope(SupervisorJob() + AgoraRtcChMgr.dispatcher.limitedParallelism(1))
    /**
     * Guards only the read-and-replace in updateState, so two racing updates each see a distinct
     * old state.
     */
    private val stateLock = Mutex()
    /**
     * Receives the byte rate computed in onNetworkQuality and passes it on to the listener.
     */
    private val speedListener = PositionListener(this)
    /**
     * The channel info of the connection being made or held. connect compares it by identity after
     * the suspending createChannel call, to tell whether a release or another connect happened in
     * between.
     */
    private var info: RtcChannelInfo? = null
    /**
     * Set only when createChannel returns a channel and info still holds the same object; it is
     * cleared in releaseChannelOf.
     */
    private var rtcChannel: RtcChannel? = null
    /**
     * Starts from the preferences and is changed by the speaker commands. The lambda given to
     * createChannel reads the current value.
     */
    private var speakerEnabled = preferences.enableAudioOutput
    /**
     * The microphone stays off until a PlayCommand or MicStateCommand turns it on.
     */
    private var micEnabled = false

    // Connecting to Streaming: the states in which the channel's connection events count.
    private val live get() = state.isOneOf(PlayerState.Connecting, PlayerState.Connected, PlayerState.Buffering, PlayerState.Streaming)

    /**
     * The scope has a SupervisorJob, so one failing task does not cancel the others still queued.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)

    // An event's work, done only if the source is still live when its turn comes.
    private fun launchLive(block: suspend CoroutineScope.() -> Unit) = scope.launch { if (live) block() }

    /**
     * Only stores the reference; no current state is replayed to the new listener.
     */
    override fun setListener(listener: SourceListener?) {
        this.listener = listener
    }

    /** A repeated state is not reported again. */
    suspend fun updateState(newState: PlayerState) {
        // The swap returns the previous state in the same locked step. For example, a Streaming
        // update arriving while already Streaming yields oldState == newState and stops here.
        val oldState = stateLock.withLock { state.also { state = newState } }
        if (oldState == newState) return
        Logger.info("$tag updateState: ${oldState.name} -> ${newState.name}", tag = "AgoraRtcMediaPlayerSource")
        // The listener is notified in a launched task on the serialized scope, so updateState
        // returns before the listener runs, and notifications keep their launch order.
        launch { PlayerEventDispatcher(this@AgoraRtcMediaPlayerSource, this@AgoraRtcMediaPlayerSource, oldState, newState)(this) }
    }

    // The camera's Agora ticket for this lens; null when it gives none.
    private suspend fun fetchTicket(callType: CallType): AgoraRtsaParams? = try {
        // Asks for an Agora RTC channel ticket for this user and sensor. The first AgoraRtsaParams
        // in the reply wins, and a reply with none gives null.
        val request = DeviceControlGetPlayTicketRequest(PlayCallType.fromCode(callType.value), PlayChannel.AgoraRtc, SdkCore.currentUserName, sensorId)
        models.controller.getPlayTicket(request, 10_000L).params.filterIsInstance<AgoraRtsaParams>().firstOrNull()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled connect stops, instead of being turned into an
        // Error state.
        throw e
    } catch (e: Exception) {
        Logger.error("$tag Failed to get the Agora play ticket!", e, tag = "AgoraRtcMediaPlayerSource")
        null
    }

    /**
     * The state goes to Connecting before the ticket is fetched, so a second connect during the
     * fetch returns at the live check.
     */
    override suspend fun connect(callType: CallType, options: ConnectOptions?) {
        if (live) {
            Logger.warning("$tag The state is $state, no need to connect.", tag = "AgoraRtcMediaPlayerSource")
            return
        }
        updateState(PlayerState.Connecting)
        val ticket = fetchTicket(callType)
        if (ticket == null) {
            updateState(PlayerState.Error)
            return
        }
        // Any old channel is destroyed before the new one is requested. This also clears info,
        // which the new channelInfo replaces just after.
        if (rtcChannel != null) releaseChannelOf("reconnect")
        // The fourth argument is true when the device reports a battery percentage; the last
        // argument is left null.
        val channelInfo = RtcChannelInfo(ticket.channel, ticket.token, sensorId, models.batteryPercent.value != null, null)
        info = channelInfo
        // The engine is made on the first channel; without an app id (configureSDK's agoraRtsaAppId) it can't be.
        val ch = try {
            // The lambdas are read when the manager needs them. A new token comes from a fresh
            // ticket, empty if the fetch fails. The mic and speaker lambdas return the current
            // flags, and the last one turns true once info has been replaced or cleared.
            AgoraRtcChMgr.createChannel(
                channelInfo, VideoScreenshotter(Surface(renderer.getSurfaceTexture()), this), this,
                { createEngineConfig(getAppId(), getUserAccount(), RtcEventHandler(null), preferences.agoraLogConfig) },
                { fetchTicket(callType)?.token.orEmpty() },
                { micEnabled }, { speakerEnabled },
                { info !== channelInfo },
            )
        } catch (e: Exception) {
            Logger.error("$tag Failed to join the channel ${channelInfo.name}!", e, tag = "AgoraRtcMediaPlayerSource")
            // Clearing info makes the identity check below fail for this attempt.
            info = null
            updateState(PlayerState.Error)
            return
        } ?: return
        // If disconnect or another connect ran during createChannel, info no longer matches, and
        // the returned channel is not stored here.
        if (info === channelInfo) rtcChannel = ch
    }

    override suspend fun disconnect() {
        // When already Idle or Disconnected, a channel left behind is still released, but no state
        // change is reported.
        if (state.isOneOf(PlayerState.Idle, PlayerState.Disconnected)) {
            if (rtcChannel != null) releaseChannelOf("disconnect")
            return
        }
        // From any other state, including Error, the listener sees Disconnecting and then
        // Disconnected around the release.
        updateState(PlayerState.Disconnecting)
        releaseChannelOf("disconnect")
        updateState(PlayerState.Disconnected)
    }

    /**
     * The fields are cleared before the channel is destroyed. Pending connect checks and later
     * callbacks then already see no channel while the manager tears it down.
     */
    suspend fun releaseChannelOf(reason: String) {
        val ch = rtcChannel
        info = null
        rtcChannel = null
        Logger.info("$tag Release channel ${ch?.info?.name}, reason: $reason", tag = "AgoraRtcMediaPlayerSource")
        ch?.let { AgoraRtcChMgr.destroyChannel(it) }
    }

    /**
     * Stored first, so a channel created later starts muted or unmuted to match; it is applied at
     * once only if a channel exists.
     */
    fun applyAudioMuted(muted: Boolean) {
        speakerEnabled = !muted
        rtcChannel?.setSpeakerEnabled(!muted)
    }

    /**
     * Same pattern as applyAudioMuted: the flag is kept for future channels and pushed to the
     * current one if present.
     */
    private fun applyMic(enabled: Boolean) {
        micEnabled = enabled
        rtcChannel?.setMicrophoneEnabled(enabled)
    }

    /**
     * Null when no channel is held. Otherwise the capture goes to a new random-named .jpg file in
     * the SDK output directory.
     */
    override suspend fun saveScreenshot(): String? =
        rtcChannel?.renderer?.captureScreenshot(SdkCore.configuration.outputDir.joinPath("${UUID.randomUUID()}.jpg"))

    override suspend fun handleCommand(command: Command) {
        Logger.info("$tag Received a media source command. ${command.name}", tag = "AgoraRtcMediaPlayerSource")
        // Audio and mic commands act at once. MuteCommand and ResolutionCommand are launched, so
        // handleCommand returns before the device controller call finishes.
        when (command) {
            is PlayCommand -> {
                applyAudioMuted(!command.enableSpeaker)
                applyMic(command.enableMic)
            }
            is SetFlagCommand -> SpeakerCommandLambda(command, this)(scope)
            is SpeakerMuteCommand -> applyAudioMuted(!command.enabled)
            is MicStateCommand -> applyMic(command.enabled)
            is MuteCommand -> launch(LightCommandHandler(command, this))
            is ResolutionCommand -> launch(PtzCommandHandler(command, this))
            else -> if (command.name == "stop") disconnect() else Logger.warning(
                "$tag An unsupported command was received. Command: ${command.name}", tag = "AgoraRtcMediaPlayerSource"
            )
        }
    }

    //region ChannelEventHandler
    override fun onFrameDelivered(info: VideoFrameInfo) {}

    override fun onRendered(info: VideoFrameInfo?) {
        // Frames without info are skipped; otherwise only size, render time and the OSD flag reach
        // the renderer.
        info?.let { renderer.renderFrame(it.width, it.height, it.renderTimeMs, it.hasOSD) }
    }

    override fun onFirstRemoteAudioFrame() {}

    override fun onFirstRemoteVideoFrame() {
        // Promotes any live state, including Connecting or Buffering, straight to Streaming.
        launchLive(StreamingStateAction(this))
    }

    override fun onConnectionStateChanged(reason: ConnectionLostReason) {
        // Lost or interrupted connections go back to Connecting and other reasons to Error, as
        // decided in ConnectionStateUpdate.
        launchLive(SafeRunner(ConnectionStateUpdate(reason, this), this))
    }

    override fun onConnectionStateUpdated(newState: AgoraRtcConnectionStateInfo, prevState: AgoraRtcConnectionStateInfo) {
        when (newState.state) {
            // Uses plain launch, but only promotes from Connecting, so a late Connected event
            // cannot pull Streaming back to Connected.
            agora.rtc.ConnectionState.Connected -> launch { if (state == PlayerState.Connecting) updateState(PlayerState.Connected) }
            // A failed connection is reported as Error first, and only then is the channel
            // released.
            agora.rtc.ConnectionState.Failed -> launchLive {
                updateState(PlayerState.Error)
                releaseChannelOf("ConnectionFailed:${newState.reason?.name}")
            }
            else -> {}
        }
    }

    override fun onAudioStateChanged(uid: Int, state: VideoDecoderState?, reason: VideoStateReason?, elapsed: Int) {}

    override fun onVideoStateChanged(uid: Int, state: VideoStreamState?, reason: AudioStateReason?, elapsed: Int) {
        when (state) {
            // Playing maps to Streaming. SafeRunner logs any exception instead of letting it
            // escape the scope.
            VideoStreamState.Playing -> launchLive(SafeRunner(PlayingStateSetter(this), this))
            // A failed video stream ends in Error and a released channel, the same as a failed
            // connection.
            VideoStreamState.Failed -> launchLive(VideoStreamFailure(this, state))
            else -> {}
        }
    }

    override fun onRemoteAudioStats(stats: AgoraRemoteAudioStats?) {
        // Stats are published whatever the state, because this uses launch rather than launchLive.
        stats?.let { launch(SafeRunner(PositionReporter(channel, it), this)) }
    }

    override fun onNetworkQuality(stats: AgoraRemoteVideoStats?) {
        stats ?: return
        // The received bitrate (kbps) as bytes a second.
        speedListener.record(stats.receivedBitrate * 125L)
        launch(SafeRunner(PositionStateReporter(channel, stats), this))
    }

    override fun onFinalRtcStats(stats: RtcStats) {}

    override fun onSnapshotTaken(info: SnapshotInfo) {}

    override fun onStreamMessageError(uid: Int, streamId: Int, error: Int, missed: Int, cached: Int) {}

    override fun onTokenRenewFailed() {
        // Not gated on live, so a renewal failure moves even a non-live source to Error.
        launch(SafeRunner(ErrorStateSetter(this), this))
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        // The peer joining while this source is not in a live state only leads to the held channel
        // being released. Connecting and the other live states are left alone.
        if (state.isOneOf(PlayerState.Idle, PlayerState.Disconnecting, PlayerState.Disconnected, PlayerState.Error)) {
            launch(DeviceJoinedNotifier(this))
        }
    }

    override fun onUserOffline(uid: Int, reason: ClientRoleChangeReason?) {
        // A missing reason is treated as Quit, so it ends in Disconnected rather than Error.
        launchLive(DroppedStateHandler(reason ?: ClientRoleChangeReason.Quit, this))
    }

    override fun onVideoSizeChanged(source: VideoSourceType?, uid: Int, width: Int, height: Int, rotation: Int) {}

    override fun onVideoStopped() {}
    //endregion

    /** Reports a state change of [source] to [owner]'s listener. */
    class PlayerEventDispatcher(
        val owner: AgoraRtcMediaPlayerSource,
        val source: MediaSource,
        val oldState: PlayerState,
        val newState: PlayerState,
    )

    class SpeakerCommandLambda(val command: Command, val source: AgoraRtcMediaPlayerSource)

    /**
     * Forwards each recorded byte rate to the owner's current listener, if any, as a network
     * speed.
     */
    class PositionListener(
        private val source: AgoraRtcMediaPlayerSource
    ) : Recorder {

        override fun record(bytes: Long) {
            // Each speed is delivered in its own coroutine, so record returns at once and two
            // quick updates can reach the listener out of order.
            GlobalScope.launch {
                source.listener?.onNetworkSpeed(source, bytes)
            }
        }
    }

    /**
     * Used by onTokenRenewFailed to move the source to Error.
     */
    class ErrorStateSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Error
            )
        }
    }

    /**
     * Sets Streaming when run; as with every update, a repeat of the current state is not
     * reported.
     */
    class StreamingStateSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    /**
     * Run for the Playing video state inside SafeRunner.
     */
    class PlayingStateSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    /**
     * Takes the scope argument only to match launch's block type; it ignores it.
     */
    class StreamingStateAction(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    /**
     * The state name goes into the release reason, for example "VideoStreamFailed:Failed".
     */
    class VideoStreamFailure(
        private val source: AgoraRtcMediaPlayerSource,
        private val state: VideoStreamState
    ) : suspend (CoroutineScope) -> Unit {

        /**
         * Error is reported before the release, so listeners see the failure while the channel is
         * still being torn down.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            source.updateState(
                PlayerState.Error
            )
            source.releaseChannelOf(
                "VideoStreamFailed:${state.name}"
            )
        }
    }

    class DeviceJoinedNotifier(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        /**
         * Releases without touching the state; the caller has already checked that the source is
         * not live.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            source.releaseChannelOf(
                "DeviceJoinedAfterDisconnect"
            )
        }
    }

    class DroppedStateHandler(
        private val reason: ClientRoleChangeReason,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Only a Dropped reason counts as a fault; a Quit or any other reason is an orderly
            // Disconnected.
            if (reason == ClientRoleChangeReason.Dropped) {
                source.updateState(
                    PlayerState.Error
                )
            } else {
                source.updateState(
                    PlayerState.Disconnected
                )
            }
        }
    }

    /**
     * Sets Streaming when run, through updateState like the other setters.
     */
    class ResumeStreamingSetter(
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            source.updateState(
                PlayerState.Streaming
            )
        }
    }

    class PtzCommandHandler(
        private val command: Command,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Launched for a ResolutionCommand; its x and y are sent to the device as a PTZ
            // request.
            if (command is ResolutionCommand) {
                Logger.debug(
                    "${source.tag} Control ptz x=${command.x}, y=${command.y}.",
                    tag = "AgoraRtcMediaPlayerSource"
                )
                source.models
                    .controller
                    .sendPtzCommand(
                        PtzCommandRequest(
                            command.x,
                            command.y
                        )
                    )
            } else {
                Logger.warning(
                    "${source.tag} Unknown ptz " +
                        "command ${command}!",
                    tag = "AgoraRtcMediaPlayerSource"
                )
            }
        }
    }

    class LightCommandHandler(
        private val command: Command,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Launched for a MuteCommand; its enable flag is sent to the device as a light
            // request.
            if (command is MuteCommand) {
                Logger.debug(
                    "${source.tag} Control light " +
                        "on=${command.enable}.",
                    tag = "AgoraRtcMediaPlayerSource"
                )
                source.models
                    .controller
                    .sendLightCommand(
                        LightRequest(
                            command.enable
                        )
                    )
            } else {
                Logger.warning(
                    "${source.tag} Unknown light " +
                        "command ${command}!",
                    tag = "AgoraRtcMediaPlayerSource"
                )
            }
        }
    }

    class PositionReporter(
        private val publisher: ChannelEventPublisher,
        private val stats: AgoraRemoteAudioStats
    ) : suspend () -> Unit {

        /**
         * Converts the Agora audio stats and publishes them on the channel event publisher.
         */
        override suspend fun invoke() {
            publisher.publishAudioStats(
                toRemoteAudioStats(stats)
            )
        }
    }

    class PositionStateReporter(
        private val publisher: ChannelEventPublisher,
        private val stats: AgoraRemoteVideoStats
    ) : suspend () -> Unit {

        /**
         * Converts the Agora video stats and publishes them on the channel event publisher.
         */
        override suspend fun invoke() {
            publisher.publishVideoStats(
                toRemoteVideoStats(stats)
            )
        }
    }

    class ConnectionStateUpdate(
        private val reason: ConnectionLostReason,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend () -> Unit {

        override suspend fun invoke() {
            // For example, an interrupted connection gives Connecting, so the listener sees a
            // reconnect rather than an error.
            when (reason) {
                ConnectionLostReason.connectionLost,
                ConnectionLostReason.interrupted -> {
                    source.updateState(
                        PlayerState.Connecting
                    )
                }
                else -> {
                    source.updateState(
                        PlayerState.Error
                    )
                }
            }
        }
    }

    /**
     * Adapts a no-argument suspend block to the scope-taking form that launch accepts. Any
     * exception from the block is caught and logged with the source's tag.
     */
    class SafeRunner(
        private val block: suspend () -> Unit,
        private val source: AgoraRtcMediaPlayerSource
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            try {
                block()
            } catch (e: Exception) {
                // Cancellation is swallowed without logging.
                if (e !is CancellationException) {
                    Logger.error(
                        "${source.tag} ", e
                    )
                }
            }
        }
    }
}
