package app.live2

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.bridge.bridgeDispatcher
import app.device7.DeviceModel2
import app.live.RingCallController
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerDelegate
import app.player.PlayerState
import app.player2.MediaPlayerError
import app.player2.MediaRecorderError
import app.player2.MediaRecorderRecordResult
import app.value.convert.JsonDefaults
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

internal class RingCallPlayer(
    deviceNode: DeviceModel2,
    renderer: Renderer,
    playerId: String,
    preferences: MediaPlayerPreferences,
) : RouteModule, PlayerDelegate {
    val controller =
        RingCallController(renderer, deviceNode, this, preferences)
    private val deviceId = deviceNode.serialNumber
    private val methodChannel = MethodChannel("$NAME_PREFIX${playerId}_method")
    private val eventChannel = EventChannel("$NAME_PREFIX${playerId}_event")

    // Dedicated three-thread dispatcher that serializes work on the controller.
    private val scope = newFixedThreadPoolContext(
        3,
        "$SCOPE_NAME_PREFIX${playerId}"
    )

    override fun registerHandlers() {
        mapOf<String, suspend (Any?) -> Any?>(
            "answerRingCall" to answerCallHandler,
            "declineRingCall" to declineCallHandler,
            "startRecord" to startRecordHandler,
            "stopRecord" to stopRecordHandler,
            "enableSpeaker" to enableSpeakerHandler,
            "enableMic" to enableMicHandler,
            "screenshot" to screenshotHandler,
            "getVoiceMessages" to voiceMessagesHandler,
            "audioOnly" to audioOnlyHandler
        ).forEach { (key, value) -> methodChannel.addMethodHandler(key, value) }
    }

    override fun unregisterHandlers() {
        listOf<String>(
            "answerRingCall",
            "declineRingCall",
            "startRecord",
            "stopRecord",
            "enableSpeaker",
            "enableMic",
            "screenshot",
            "getVoiceMessages",
            "audioOnly"
        ).forEach(methodChannel::removeMethodHandler)
        GlobalScope.launch(bridgeDispatcher()) {
            eventChannel.close()
            controller.release()
            scope.close()
        }
    }

    override fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage) {
        val event = PrileVexPlayerMessage(deviceId, message = message)
        sendEvent(Json.encodeToString(event))
    }

    override fun onError(
        mediaPlayer: MediaPlayer2,
        error: MediaPlayerError,
        sensorId: Int
    ) {
        val event = PrileVexPlayerErrorEvent(deviceId, error = error, sensorId = sensorId)
        sendEvent(Json.encodeToString(event))
    }

    override fun onStateChanged(mediaPlayer: MediaPlayer2, state: PlayerState, sensorId: Int) {
        Logger.info(
            "${MediaPlayer2::class.simpleName} state change to $state",
            tag = RingCallPlayer::class.simpleName
        )
        val event = PlayerStateChangedEvent(deviceId, state = state, sensorId = sensorId)
        sendEvent(Json.encodeToString(event))
    }

    override fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {
        val event =
            VideoRenderedEvent(deviceId, pts = pts, hasOSD = hasOSD, sensorId = sensorId)
        sendEvent(Json.encodeToString(event))
    }

  override fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport) {
    val event = PrileVexPlayerNetworkSpeedReportEvent(deviceId, report = report)
    sendEvent(Json.encodeToString(event))
  }

    private val events = OrderedEvents()

    // Events keep the order they were raised (see OrderedEvents).
    override fun sendEvent(message: String): Job = events.launch { eventChannel.send(message) }

    private val answerCallHandler: suspend (Any?) -> Any? = { arguments ->
        val channel = PlayerArguments.parseChannel(arguments)
        val connectionInfo = PlayerArguments.parseConnectionInfo(arguments)
        withContext(scope) {
            controller.startDoorbellCall(channel, connectionInfo)
        }
    }

    private val declineCallHandler: suspend (Any?) -> Any? = { arguments ->
        val reason =
            (arguments as Map<*, *>?)?.get("message") as String?
        withContext(scope) {
            controller.declineCall(reason)
        }
    }

    private val startRecordHandler: suspend (Any?) -> Any? = {
        val result = withContext(scope) {
            try {
                controller.startRecord()
            } catch (e: Throwable) {
                Logger.error(
                    "Failed to start record. cause: $e",
                    tag = this::class.simpleName
                )
                MediaRecorderRecordResult(
                    0,
                    error = MediaRecorderError(
                        -11000,
                        "Start record failed: ${e.message}"
                    )
                )
            }
        }
        JsonDefaults.defaultJson.encodeToString(result)
    }

    private val stopRecordHandler: suspend (Any?) -> Any? = {
        val result = withContext(scope) {
            try {
                controller.stopRecord()
            } catch (e: Throwable) {
                Logger.error(
                    "Failed to stop record. cause: $e",
                    tag = this::class.simpleName
                )
                MediaRecorderRecordResult(
                    0,
                    error = MediaRecorderError(
                        -13000,
                        "Stop record failed: ${e.message}"
                    )
                )
            }
        }
        JsonDefaults.defaultJson.encodeToString(result)
    }

    private val enableSpeakerHandler: suspend (Any?) -> Any? = { arguments ->
        withContext(scope) {
            controller.setSpeakerEnabled(PlayerArguments.parseEnable(arguments))
        }
    }

    private val enableMicHandler: suspend (Any?) -> Any? = { arguments ->
        withContext(scope) {
            controller.setMicEnabled(PlayerArguments.parseEnable(arguments))
        }
    }

    private val screenshotHandler: suspend (Any?) -> Any? = {
        withContext(scope) {
            controller.screenshot()
        }
    }

    private val voiceMessagesHandler: suspend (Any?) -> Any? = {
        val messages = controller.fetchVoiceMessages()
        Json.encodeToString(messages)
    }

    private val audioOnlyHandler: suspend (Any?) -> Any? = {
        withContext(scope) {
            controller.startCall()
        }
    }

    companion object {
        private const val NAME_PREFIX = "nv_sdk_ring_call_player_"
        private const val SCOPE_NAME_PREFIX = "examplecorp.prilevex.ringcallplayer."
    }
}
