/*
 * Connects a PlaybackController to a bridge in both directions. Calls on a per-player method
 * channel are parsed, run on a private three-thread pool, and answered with the controller's
 * result, in some cases as JSON. Controller callbacks are encoded as JSON events and sent in order
 * on a paired event channel. After construction, registerHandlers attaches the handlers;
 * unregisterHandlers detaches them, releases the controller, closes the pool and ends the event
 * stream.
 */
package app.live2

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.bridge.bridgeDispatcher
import app.device7.DeviceModel2
import app.live.PlaybackSource
import app.live.PlaybackController
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerDelegate
import app.player.PlayerState
import app.player.RecordSlice
import app.player2.MediaPlayerError
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.value.convert.JsonDefaults
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * Implements PlayerDelegate itself, so every controller callback lands on this instance and is
 * forwarded as an event.
 */
internal class PlaybackPlayer(
    deviceNode: DeviceModel2,
    renderer: Renderer,
    playerId: String,
    source: PlaybackSource,
    preferences: MediaPlayerPreferences,
) : RouteModule, PlayerDelegate {

    /**
     * Passes this as the delegate before the properties declared below it, such as eventChannel
     * and events, are initialized. Callbacks must therefore not fire from inside the controller's
     * constructor.
     */
    val playerCore = PlaybackController(
        render = renderer,
        deviceNode = deviceNode,
        delegate = this,
        playbackSource = source,
        preferences = preferences
    )

    /**
     * Stamped into every outgoing event so the receiver can tell which device it came from.
     */
    private val deviceId = deviceNode.serialNumber

    /**
     * With playerId "p1" this channel is "nv_sdk_playback_player_p1_method" and the event channel
     * is "nv_sdk_playback_player_p1_event", so each player gets its own pair.
     */
    private val methodChannel = MethodChannel("nv_sdk_playback_player_$playerId" + "_method")
    private val eventChannel = EventChannel("nv_sdk_playback_player_$playerId" + "_event")
    // Fixed pool of three threads that runs the player calls
    private val dispatcher =
        newFixedThreadPoolContext(3, "example.prilevex.playback-player-$playerId")

    /**
     * The handler properties below are assigned during construction, so by the time this runs,
     * each one is non-null.
     */
    override fun registerHandlers() {
        methodChannel.addMethodHandler(METHOD_START_REPLAY, startReplayHandler)
        methodChannel.addMethodHandler(METHOD_STOP, stopHandler)
        methodChannel.addMethodHandler(METHOD_SEEK, seekHandler)
        methodChannel.addMethodHandler(METHOD_LIST_RECORD_SLICE, listRecordSliceHandler)
        methodChannel.addMethodHandler(METHOD_ENABLE_SPEAKER, enableSpeakerHandler)
        methodChannel.addMethodHandler(METHOD_START_RECORD, startRecordHandler)
        methodChannel.addMethodHandler(METHOD_STOP_RECORD, stopRecordHandler)
        methodChannel.addMethodHandler(METHOD_SCREENSHOT, screenshotHandler)
        methodChannel.addMethodHandler(METHOD_PAUSE, pauseHandler)
        methodChannel.addMethodHandler(METHOD_RESUME, resumeHandler)
    }

    override fun unregisterHandlers() {
        // METHOD_CALLS holds the same ten names registered above. A new method has to be added
        // both here and in registerHandlers, or its handler stays attached.
        METHOD_CALLS.forEach { methodChannel.removeMethodHandler(it) }
        // The finally closes the pool even if release throws. After this, no handler may use
        // withContext(dispatcher).
        GlobalScope.launch(dispatcher) {
            try {
                playerCore.release()
            } finally {
                dispatcher.close()
            }
        }
        // Launched separately from the release, so the end-of-stream can reach the channel before
        // or after the controller is released.
        GlobalScope.launch(bridgeDispatcher()) {
            eventChannel.endOfStream()
        }
    }

    /**
     * Arguments are parsed on the caller's context, so a parse failure throws before any work
     * reaches the pool. The reply is always null.
     */
    private val startReplayHandler: suspend (Any?) -> Any? = { wrappedArgs ->
        val startTimeMs = PlayerArguments.parseStartTimeMs(wrappedArgs)
        val enableSpeaker = PlayerArguments.parseEnableLocalSpeaker(wrappedArgs)
        withContext(dispatcher) {
            playerCore.replay(startTimeMs,  enableSpeaker)
        }
        null
    }


    private val stopHandler: suspend (Any?) -> Any? = { _ ->
        withContext(dispatcher) {
            playerCore.stop()
        }
        null
    }

    /**
     * Takes a millisecond timestamp and replies null once the controller's seek returns.
     */
    private val seekHandler: suspend (Any?) -> Any? = { wrappedArgs ->
        val timestamp = PlayerArguments.parseTimestampMs(wrappedArgs)
        withContext(dispatcher) {
            playerCore.seek(timestamp)
        }
        null
    }

    /**
     * Replies null when the controller returns null. Otherwise only the RecordSlice elements are
     * kept and encoded as a JSON array. For example, two slices plus one other object encode as an
     * array of two.
     */
    private val listRecordSliceHandler: suspend (Any?) -> Any? = { wrappedArgs ->
        val startTimeMs = PlayerArguments.parseStartTimeMs(wrappedArgs)
        val endTimeMs = PlayerArguments.parseEndTimeMs(wrappedArgs)
        withContext(dispatcher) {
            playerCore.sendPlaybackListRequest(startTimeMs, endTimeMs)
        }?.let {
            Json.encodeToString(ListSerializer(RecordSlice.serializer()), it.filterIsInstance<RecordSlice>())
        }
    }

    /**
     * Unlike the other handlers, this one parses its argument on the pool thread, and it replies
     * with whatever setSpeakerEnabled returns.
     */
    private val enableSpeakerHandler: suspend (Any?) -> Any? = { wrappedArgs ->
        withContext(dispatcher) {
            val enable = PlayerArguments.parseEnable(wrappedArgs)
            playerCore.setSpeakerEnabled(enable)
        }
    }

    /**
     * Any Throwable from startRecord is logged and turned into a result with sensorId 0 and error
     * code -11000. The caller then gets an encoded MediaRecorderRecordResult instead of an
     * exception.
     */
    private val startRecordHandler: suspend (Any?) -> Any? = { _ ->
        withContext(dispatcher) {
            try {
                playerCore.startRecord()
            } catch (e: Throwable) {
                Logger.error("Failed to start record. cause: $e", tag = this::class.simpleName)
                MediaRecorderRecordResult(
                    sensorId = 0,
                    error = MediaRecorderError(-11000, "Start record failed: ${e.message}")
                )
            }
        }.let {
            JsonDefaults.defaultJson.encodeToString(MediaRecorderRecordResult.serializer(), it)
        }
    }


    /**
     * Same pattern as startRecordHandler, but a failure is reported with error code -13000.
     */
    private val stopRecordHandler: suspend (Any?) -> Any? = { _ ->
        withContext(dispatcher) {
            try {
                playerCore.stopRecord()
            } catch (e: Throwable) {
                Logger.error("Failed to stop record. cause: $e", tag = this::class.simpleName)
                MediaRecorderRecordResult(
                    sensorId = 0,
                    error = MediaRecorderError(-13000, "Start record failed: ${e.message}")
                )
            }
        }.let {
            JsonDefaults.defaultJson.encodeToString(MediaRecorderRecordResult.serializer(), it)
        }
    }

    /**
     * Replies with the controller's return value unchanged, as pauseHandler and resumeHandler also
     * do.
     */
    private val screenshotHandler: suspend (Any?) -> Any? = { _ ->
        withContext(dispatcher) {
            playerCore.sendSnapshotCommand()
        }
    }

    private val pauseHandler: suspend (Any?) -> Any? = { _ ->
        withContext(dispatcher) {
            playerCore.pause()
        }
    }

    private val resumeHandler: suspend (Any?) -> Any? = { _ ->
        withContext(dispatcher) {
            playerCore.resume()
        }
    }

    /**
     * Logs the new state, then sends it, together with the sensor it belongs to, as a
     * PlayerStateChangedEvent.
     */
    override fun onStateChanged(mediaPlayer: MediaPlayer2, state: PlayerState, sensorId: Int) {
        Logger.info(
            "${MediaPlayer2::class.simpleName} state change to $state", tag = PlaybackPlayer::class.simpleName
        )
        val event = Json.encodeToString(
            PlayerStateChangedEvent.serializer(),
            PlayerStateChangedEvent(deviceId, state = state, sensorId = sensorId)
        )
        // Callbacks are not suspend functions, so each event is sent from its own coroutine, which
        // waits for the previous event's, so events reach the channel in the order the callbacks fired.
        sendEvent(event)
    }

    /**
     * Shared by every callback, so all events from this player pass through one ordering point.
     */
    private val events = OrderedEvents()

    /**
     * Returns the launched Job so that a caller can wait for delivery. The callbacks in this class
     * ignore it.
     */
    override fun sendEvent(message: String): Job = events.launch { eventChannel.sendEvent(message) }

    /**
     * Each callback below follows the same shape: wrap the payload with deviceId, encode it with
     * Json, and hand it to sendEvent.
     */
    override fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {
        val event = Json.encodeToString(
            VideoRenderedEvent.serializer(),
            VideoRenderedEvent(deviceId, pts = pts, hasOSD = hasOSD, sensorId = sensorId)
        )
        sendEvent(event)
    }

    override fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport) {
        val event = Json.encodeToString(
            PrileVexPlayerNetworkSpeedReportEvent.serializer(),
            PrileVexPlayerNetworkSpeedReportEvent(deviceId, report = report)
        )
        sendEvent(event)
    }

    override fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage) {
        val event = Json.encodeToString(
            PrileVexPlayerMessage.serializer(),
            PrileVexPlayerMessage(deviceId, message = message)
        )
        sendEvent(event)
    }

    /**
     * Player errors travel as events, never as method replies, and carry the sensorId of the
     * failing stream.
     */
    override fun onError(mediaPlayer: MediaPlayer2, error: MediaPlayerError, sensorId: Int) {
        val event = Json.encodeToString(
            PrileVexPlayerErrorEvent.serializer(), PrileVexPlayerErrorEvent(deviceId, error = error, sensorId = sensorId)
        )
        sendEvent(event)
    }

    companion object {

        /**
         * These strings are the method names the bridge peer calls. Renaming one breaks calls that
         * still use the old name.
         */
        private const val METHOD_START_REPLAY = "startReplay"
        private const val METHOD_STOP = "stop"
        private const val METHOD_LIST_RECORD_SLICE = "listRecordSlice"
        private const val METHOD_SEEK = "seek"
        private const val METHOD_ENABLE_SPEAKER = "enableSpeaker"
        private const val METHOD_START_RECORD = "startRecord"
        private const val METHOD_STOP_RECORD = "stopRecord"
        private const val METHOD_SCREENSHOT = "screenshot"
        private const val METHOD_PAUSE = "pause"
        private const val METHOD_RESUME = "resume"

        /**
         * Read only by unregisterHandlers to detach every handler.
         */
        private val METHOD_CALLS = listOf(
            METHOD_START_REPLAY,
            METHOD_STOP,
            METHOD_LIST_RECORD_SLICE,
            METHOD_SEEK,
            METHOD_ENABLE_SPEAKER,
            METHOD_START_RECORD,
            METHOD_STOP_RECORD,
            METHOD_SCREENSHOT,
            METHOD_PAUSE,
            METHOD_RESUME
        )
    }
}
