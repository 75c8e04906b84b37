/*
 * Plays back recorded video for one device channel by looking up slices in a cache, downloading
 * them into frames and feeding those frames to a synchronizing player at their original pacing.
 * Each frame also goes to a recorder. Commands passed to handleCommand drive the lifecycle: replay
 * and seek cancel any running replay job, reset the player and launch replayAtTime in a new
 * coroutine. replaySlices runs a producer, dispatchSlices, and a consumer, pumpBuffer, that share
 * a lock-guarded deque and an end-of-slices flag. State changes go through updateStateAsync, which
 * writes state on the main dispatcher and notifies the listener only on a real change.
 */
package app.player3

import kotlinx.datetime.Instant
import app.cache.SliceCache
import app.cache.buildWindows
import time.Clock
import app.coroutines.AppDispatchers
import app.device7.DeviceModel2
import app.live2.Renderer
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.player.CodecInfoListener
import app.player.MediaPlayerPreferences
import app.player2.AvSynchronizer
import app.player2.CodecSelectMode
import app.player2.MediaPlayerError
import app.player2.MediaPlayerErrorType
import app.player2.MediaRecorderRecordResult
import app.player2.MediaSource
import app.player2.Nvt3Recorder
import app.player2.PlayerState
import app.player2.SourceListener
import app.command.Command
import app.command.PlaybackListCommand
import app.command.PauseCommand
import app.command.ReplayCommand
import app.command.ResumeCommand
import app.command.SeekCommand
import app.command.SetFlagCommand
import app.command.SpeakerMuteCommand
import app.player.ConnectOptions
import app.player.PlaybackListEvent
import streaming.PlayerController
import logging.Logger
import netview.avframe.NvtFrameHeader
import netview.avframe.fromPacket
import storage.SignedUrl
import streaming.CallType
import streaming.ChannelEventPublisher
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Each instance owns its own player, recorder and slice cache, all built at construction from
 * deviceNode and channelId.
 */
class ReplayController(
    renderer: Renderer,
    deviceNode: DeviceModel2,
    override val channelId: Int,
    val config: MediaPlayerPreferences,
    codecInfoListener: CodecInfoListener,
    private val statsListener: ChannelEventPublisher
) : MediaSource, PlayerController {
    /**
     * Written only inside updateStateAsync on the main dispatcher; pumpBuffer polls it to leave
     * Buffering and to hold playback while Paused.
     */
    override var state: PlayerState = PlayerState.Idle

    override val priority: Int = 2

    private val logger = Logger.forObject(this)
    /**
     * Lazy log prefix built from the device serial number and channel, used by updateStateAsync.
     */
    private val tag by lazy { "CVR_${deviceNode.serialNumber}_$channelId" }

    private val sliceSource: Nvt3Recorder = Nvt3Recorder()
    private val player: AvSynchronizer = AvSynchronizer(
        deviceNode.serialNumber,
        channelId,
        renderer,
        CodecSelectMode.pickSelectMode(deviceNode, channelId),
        config,
        codecInfoListener
    )
    private val sliceReader: SliceCache = SliceCache(deviceNode)
    private var listener: SourceListener? = null
    private var replayJob: Job? = null

    private suspend fun updateStateAsync(newState: PlayerState) {
        Logger.info("$tag updateState: ${state.name} -> ${newState.name}")

        // The state is swapped on the main dispatcher, but the listener is called from a
        // separately launched GlobalScope coroutine, so the caller never waits on listener code.
        withContext(Dispatchers.Main.immediate) {
            val oldState = state
            state = newState
            // A same-state transition, such as a seek while already Buffering, assigns the state
            // but sends no notification.
            if (oldState != newState) {
                GlobalScope.launch(AppDispatchers.dispatcher()) {
                    listener?.onStateChanged(this@ReplayController, oldState, newState)
                }
            }
        }
    }
    /**
     * Tracks the negated speaker flag and only drives player flushing; it is separate from
     * PlayerState.Paused.
     */
    private var paused = false

    private fun setPausedState(value: Boolean) {
        paused = value
        player.setFlushing(paused)
    }

    override suspend fun saveScreenshot(): String? = player.saveScreenshot()

    override suspend fun disconnect() {
        // Player and recorder stop before the replay job is joined. pumpBuffer calls this from its
        // own GlobalScope coroutine, so the cancelAndJoin below waits for the replay job instead
        // of cancelling the caller.
        player.stop()
        sliceSource.stopRecord()
        // cancel the running replay and wait until it has finished.
        replayJob?.cancelAndJoin()
        updateStateAsync(PlayerState.Disconnected)
    }

    override suspend fun connect(callType: CallType, callOptions: ConnectOptions?) {
        // Only Connecting and Connected short-circuit; Idle, Disconnected and Error all go through
        // a full connect.
        if (state == PlayerState.Connecting || state == PlayerState.Connected) {
            return
        }

        updateStateAsync(PlayerState.Connecting)
        delay(100)
        player.start()
        updateStateAsync(PlayerState.Connected)
    }

    override suspend fun startRecording(id: String): MediaRecorderRecordResult {
        val error = sliceSource.startRecord(id)
        // The first field is fixed at 0, so any failure is carried only by the error from
        // startRecord.
        return MediaRecorderRecordResult(0, error, id)
    }

    override suspend fun stopRecording(): MediaRecorderRecordResult {
        // The path is read before stopRecord so that it names the file that was being written.
        val path = sliceSource.getFilePath()
        val error = sliceSource.stopRecord()
        return MediaRecorderRecordResult(0, error, path)
    }

    override suspend fun handleCommand(command: Command) {
        Logger.info("Received a media source command. ${command.name}", tag = ReplayController::class.simpleName)
        // Dispatch is by the command's name string; a matching name with the wrong command class
        // is silently ignored.
        when(command.name) {
            "replay" -> {
                if (command is ReplayCommand) {
                    // cancel the running replay and wait until it has finished.
                    replayJob?.cancelAndJoin()

                    // Resetting before the new job starts keeps frames from the cancelled replay
                    // out of the new one.
                    player.reset()
                    updateStateAsync(PlayerState.Buffering)
                    // enableSpeaker false gives paused true, which turns player flushing on.
                    setPausedState(!command.enableSpeaker)

                    replayJob = GlobalScope.launch(AppDispatchers.dispatcher()) {
                        // Clears replayJob when this job ends, so later disconnects and commands
                        // find nothing left to cancel.
                        coroutineContext[Job]?.invokeOnCompletion {
                            replayJob = null
                        }

                        replayAtTime(command.time)
                    }
                }
            }

            "resume" -> {
                // Resume is accepted only from Paused and pause only from Streaming; pumpBuffer
                // waits while the state is Paused.
                if (command is ResumeCommand && state == PlayerState.Paused) {
                    updateStateAsync(PlayerState.Streaming)
                }
            }

            "pause" -> {
                if (command is PauseCommand && state == PlayerState.Streaming) {
                    updateStateAsync(PlayerState.Paused)
                }
            }

            "stop" -> {
                disconnect()
            }

            "enable_speaker" -> {
                if (command is SetFlagCommand) {
                    setPausedState(!command.enabled)
                }
            }

            "enable_audio_output" -> {
                if (command is SpeakerMuteCommand) {
                    // Enabling turns sync on and creates the audio player; disabling turns sync
                    // off and releases the player's resources.
                    player.setSyncEnabled(command.enabled)

                    if (command.enabled) {
                        player.initAudioPlayer()
                    } else {
                        player.releaseResources()
                    }
                }
            }

            "seek" -> {
                // Seek follows the same steps as replay but leaves the paused/flushing flag
                // unchanged.
                if (command is SeekCommand) {
                    // cancel the running replay and wait until it has finished.
                    replayJob?.cancelAndJoin()
                    player.reset()
                    updateStateAsync(PlayerState.Buffering)

                    replayJob = GlobalScope.launch(AppDispatchers.dispatcher()) {
                        coroutineContext[Job]?.invokeOnCompletion {
                            replayJob = null
                        }
                        replayAtTime(command.time)
                    }
                }
            }

            "getPlaybackList" -> {
                if (command is PlaybackListCommand) {
                    GlobalScope.launch(AppDispatchers.dispatcher()) {
                        // The playback list bypasses the slice cache, while replayAtTime reads the
                        // cached list; buildWindows groups the slices before they are reported.
                        val slices = sliceReader.querySlices(command.startTime, useCached = false).buildWindows()
                        listener?.onPlaybackList(this@ReplayController, PlaybackListEvent(command, slices))
                    }
                }
            }

            else -> {
                Logger.warning("An unsupported command was received. Command: ${command.name}", tag = ReplayController::class.simpleName)
            }
        }
    }

    suspend fun processEvent(frame: Frame) {
        // The recorder receives each frame before the player does.
        sliceSource.writeFrame(frame)
        player.onFrame(frame)
    }

    override fun setListener(listener: SourceListener?) {
        this.listener = listener
    }

    private fun formatTimestamp(time: Long): String {
        // Renders epoch milliseconds as an ISO-8601 UTC string through kotlinx-datetime, for log
        // lines only.
        return Instant.fromEpochMilliseconds(time).toString()
    }

    /**
     * Starts replaying the recorded slices from the given time.
     */
    suspend fun replayAtTime(
        time: Long,
    ) {
        logger.debug("startReplay at $time, time: ${formatTimestamp(time)}")
        // Rejects non-positive times and any time not in the past; the listener hears NoRecord
        // before the state becomes Error.
        if (time <= 0 || time >= Clock.currentTimeMillis()) {
            listener?.onError(this@ReplayController, MediaPlayerError(MediaPlayerErrorType.NoRecord))
            Logger.warning("Illegal replay time.", tag = ReplayController::class.simpleName)
            updateStateAsync(PlayerState.Error)
            return
        }

        val slices = sliceReader.querySlices(time, useCached = true)
        slices.forEach {
            Logger.debug("Slice: ${it.getObjectPath()}", tag = ReplayController::class.simpleName)
        }
        if (slices.isNotEmpty()) {
            // replaySlices suspends until both the producer and the consumer finish, so replayJob
            // stays active for the whole playback.
            replaySlices(slices, time)
            return
        } else {
            // there is no slice found.
            updateStateAsync(PlayerState.Error)
            listener?.onError(this@ReplayController, MediaPlayerError(MediaPlayerErrorType.NoRecord))
            Logger.info("Cannot find any slice after time $time", tag = ReplayController::class.simpleName)
        }
    }

    private suspend fun replaySlices(slices: List<SignedUrl>, startTime: Long) = coroutineScope {
        // The lock guards the buffer, and the BooleanRef is a mutable box both child coroutines
        // share; cancelling replayJob cancels both children through this coroutineScope.
        val lock = ReentrantLock()
        val buffer = ArrayDeque<Frame>()
        val endOfSlices = Ref.BooleanRef()

        launch { dispatchSlices(slices, lock, buffer, endOfSlices, startTime) }
        launch { pumpBuffer(lock, buffer, endOfSlices) }
    }

    private suspend fun CoroutineScope.dispatchSlices(slices: List<SignedUrl>,
                                       lock: ReentrantLock,
                                       buffer: ArrayDeque<Frame>,
                                       endOfSlices: Ref.BooleanRef,
                                       startTime: Long) {
        // Copying into a deque lets removeFirst consume slices in order without touching the
        // caller's list. frames holds the pending group of pictures from before startTime.
        val itr = ArrayDeque(slices)
        var frames = ArrayList<Frame>()

        while (true) {
            val slice = if (itr.isNotEmpty()) itr.removeFirst() else null
            if (slice != null) {
                // keep the frame buffer bounded while the player catches up.
                while (lock.withLock { buffer.size >= 200 }) {
                    delay(100)
                }
                sliceReader.fetchSlice(slice)
                    .collect { pkg ->
                        Logger.verbose("Read NVT Frame. ${Json.encodeToString<NvtFrameHeader>(pkg.header)}", tag = this::class.simpleName)
                        if (pkg.isEmpty) {
                            return@collect
                        }
                        val frame = Frame.fromPacket(pkg, slice.expireTime, 1L)
                        if (frame != null) {
                            val isIFrame = when(frame) {
                                is H264Frame -> frame.isKeyFrame()
                                is H265Frame -> frame.isKeyFrame()
                                else -> false
                            }

                            // Each keyframe before startTime discards the frames held so far. With
                            // startTime 1000, keyframes at 0 and 800, and frames at 0, 400, 800,
                            // 900 and 1000, the buffer receives 800, 900 and 1000, so decoding
                            // starts on a keyframe.
                            if (isIFrame && frame.pts < startTime) {
                                Logger.verbose("Clear GOP cache.", tag = this::class.simpleName)
                                frames.clear()
                            }

                            if (frame.pts < startTime) {
                                frames.add(frame)
                            } else {
                                if (frames.isNotEmpty()) {
                                    lock.withLock {
                                        logger.debug("Find the GOP closest to ${startTime}, ${formatTimestamp(startTime)}")
                                        frames.forEach { buffer.addLast(it) }
                                        frames.clear()
                                    }
                                }

                                lock.withLock {
                                    buffer.addLast(frame)
                                }
                            }
                        }
                    }
            }
            // The flag is set both when the slices run out and when the scope is cancelled, and
            // pumpBuffer then drains what is left.
            if (!isActive || slice == null) {
                endOfSlices.element = true
                Logger.info("No Slices are available anymore.", tag = this::class.simpleName)
                break
            }
        }
    }

    private suspend fun CoroutineScope.pumpBuffer(lock: ReentrantLock,
                                   buffer: ArrayDeque<Frame>,
                                   endOfSlices: Ref.BooleanRef) {
        // With prev null the interval equals the first frame's full pts, far above 499, so the
        // first frame plays without waiting.
        var prev: Frame? = null
        var timeIns = Clock.currentTimeMillis()
        while (isActive) {
            val frame = lock.withLock {
                if (buffer.isNotEmpty()) buffer.removeFirst() else null
            }
            if (frame != null) {
                // The first frame taken from the buffer moves Buffering to Streaming.
                if (state == PlayerState.Buffering) {
                    updateStateAsync(PlayerState.Streaming)
                }

                // Time spent paused counts toward interTime, so the frame after a resume plays
                // without further delay.
                while (state == PlayerState.Paused){
                    delay(10)
                }

                // For prev pts 1000, frame pts 1040 and 15 ms since the last frame, pendingTime is
                // 25 and the loop waits 25 ms. Gaps of 500 ms or more, and negative ones, are not
                // waited out, so jumps between slices play at once.
                val interval = frame.pts - (prev?.pts ?: 0)
                val interTime = Clock.currentTimeMillis() - timeIns
                prev = frame
                val pendingTime = interval - interTime
                if (pendingTime in 1..499) {
                    delay(pendingTime)
                }

                timeIns = Clock.currentTimeMillis()
                processEvent(frame)
            } else if (endOfSlices.element && lock.withLock { buffer.isEmpty() }) {
                // Reporting and disconnecting run outside the replay job so that disconnect can
                // join that job; the break ends pumpBuffer and lets replaySlices return.
                GlobalScope.launch {
                    listener?.onError(this@ReplayController, MediaPlayerError(MediaPlayerErrorType.NoRecord))
                    disconnect()
                }
                break
            } else {
                delay(10)
            }
        }
    }
}
