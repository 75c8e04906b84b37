/*
 * Connects one device's player to a pair of method and event channels named from playerId. At
 * construction the player type is chosen from the device's ability: a dual-lens device gets a
 * PlaybackSession with two renderers, and any other device gets a LivePlayer. Incoming calls reach
 * the handlers registered by name in registerHandlers. Each handler parses its arguments with
 * PlayerArguments, then runs the command on a per-device pool of three threads, branching on the
 * player's concrete type; stopRecord is the exception and uses AppDispatchers. Player callbacks
 * flow the other way: each one builds an event object, encodes it to JSON and queues it through
 * sendEvent. unregisterHandlers ends the cycle by removing the handlers, releasing the player and
 * closing the pool.
 */
package app.live2

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.coroutines.AppDispatchers
import app.device7.Ability
import app.device7.DeviceModel2
import app.device7.isDualLens
import app.devicesettings.permissionManager
import app.live.LivePlayer
import app.playback.PlaybackSession
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerDelegate
import app.player.PlayerState
import app.player.Resolution
import app.player2.MediaPlayerError
import app.player2.MediaRecorderRecordResult
import sdk.SdkCore
import app.sensor.defaultSensorIds
import app.value.convert.JsonDefaults
import audio.AudioRouteManager
import audio.SessionMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger
import player.DelegatingPlayerListener
import player.PlaybackDelegate

/**
 * Serves as the channel route module. Because this is handed to the player at construction, it is
 * also the PlayerDelegate and PlaybackDelegate that receives the player's callbacks.
 */
class LivePlayerBridge(
    deviceNode: DeviceModel2,
    renderer: Renderer,
    secondaryRenderer: Renderer?,
    playerId: String,
    preferences: MediaPlayerPreferences,
) : RouteModule, PlayerDelegate, PlaybackDelegate {
    /**
     * Shared by every callback below, it holds the chain that makes each queued message wait for
     * the one before it.
     */
    private val events = OrderedEvents()
    val mediaPlayer: MediaPlayer2 = run {
        // A missing ability value is treated as not dual-lens, so the LivePlayer branch is taken.
        val ability = deviceNode.ability.value as Ability?
        if (ability != null && ability.isDualLens()) {
            // A dual-lens device needs a second surface. Building the bridge for one without a
            // secondaryRenderer throws here, before the channels below are created.
            val secondaryRenderer = secondaryRenderer
                ?: throw IllegalArgumentException("This device has dual cameras and requires the secondaryRenderer.")
            // Only this branch uses secondaryRenderer; the LivePlayer branch ignores it even when
            // one is supplied.
            PlaybackSession(this, deviceNode, SdkCore.permissionManager, renderer, secondaryRenderer, preferences)
        } else {
            LivePlayer(renderer, deviceNode, this, SdkCore.permissionManager, preferences)
        }
    }
    /**
     * Used as the first field of every event sent below and as the prefix of the handlers' debug
     * logs.
     */
    val deviceId = deviceNode.serialNumber
    /**
     * Both channel names embed playerId, so bridges with different ids use separate channels; for
     * example, playerId "a" gives nv_sdk_live_player_a_method.
     */
    private val methodChannel = MethodChannel("nv_sdk_live_player_${playerId}_method")
    private val eventChannel = EventChannel("nv_sdk_live_player_${playerId}_event")

    // Player commands of this device run on their own small thread pool.
    private val scope = newFixedThreadPoolContext(3, "acme.prilevex.liveplayer.${deviceNode.serialNumber}")

    /**
     * Returns normally even when the player command fails, because the failure is logged with its
     * stack trace instead of being rethrown. A LivePlayer stops its whole stream and ignores
     * sensorIds. A PlaybackSession receives the given ids as a set, or defaultSensorIds() when
     * sensorIds is null.
     */
    suspend fun stopSensors(sensorIds: List<Int>?) {
        withContext(scope) {
            runCatching {
                val mediaPlayer = mediaPlayer
                when (mediaPlayer) {
                    is LivePlayer -> {
                        mediaPlayer.stopLive()
                    }

                    is PlaybackSession -> {
                        mediaPlayer.updateSensorMembers(sensorIds?.toSet() ?: defaultSensorIds())
                    }
                }
            }.onFailure { error ->
                Logger.error("Failed to stopLive. cause: ${error.stackTraceToString()}", tag = this::class.simpleName)
            }
        }
    }

    /**
     * A failure in startLive is not caught here, so it leaves the handler as an exception. On
     * success the handler returns null as the call result.
     */
    private val startLiveHandler: suspend (Any?) -> Any? = { arguments ->
        val resolution = PlayerArguments.parseResolution(arguments)
        val enableLocalMicrophone = PlayerArguments.parseEnableLocalMicrophone(arguments)
        val enableLocalSpeaker = PlayerArguments.parseEnableLocalSpeaker(arguments)
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        Logger.debug(
            "$deviceId startLive: sensorIds:${sensorIds}, res:${resolution.name}, lo.mic:$enableLocalMicrophone, lo.speaker:${enableLocalSpeaker}"
        )
        withContext(scope) {
            // The local-speaker flag maps to requestAudioOutputData and the local-microphone flag
            // maps to requestAudioInputData.
            mediaPlayer.startLive(
                sensorIds = sensorIds,
                resolution = resolution,
                requestAudioOutputData = enableLocalSpeaker,
                requestAudioInputData = enableLocalMicrophone,
            )
        }
        null
    }

    /**
     * Parses the same four arguments as startLive, but goes through the restartLive helper, which
     * logs failures instead of throwing them.
     */
    private val restartLiveHandler: suspend (Any?) -> Any? = { arguments ->
        val resolution = PlayerArguments.parseResolution(arguments)
        val enableLocalMicrophone = PlayerArguments.parseEnableLocalMicrophone(arguments)
        val enableLocalSpeaker = PlayerArguments.parseEnableLocalSpeaker(arguments)
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        Logger.debug(
            "$deviceId restartLive: sensorIds:${sensorIds}, res:${resolution.name}, lo.mic:$enableLocalMicrophone, lo.speaker:${enableLocalSpeaker}"
        )
        withContext(scope) {
            restartLive(resolution, enableLocalMicrophone, enableLocalSpeaker, sensorIds)
        }
        null
    }

    /**
     * A null sensorIds passes through unchanged, so a PlaybackSession falls back to
     * defaultSensorIds().
     */
    private val stopLiveHandler: suspend (Any?) -> Any? = { arguments ->
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        Logger.debug("$deviceId stopLive: sensorIds:${sensorIds}")
        withContext(scope) { stopSensors(sensorIds?.toList()) }
        null
    }

    /**
     * The results are returned as a JSON array string built with JsonDefaults.defaultJson; an
     * empty result list gives "[]".
     */
    private val startRecordHandler: suspend (Any?) -> Any? = { arguments ->
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        val list: List<MediaRecorderRecordResult> = withContext(scope) { mediaPlayer.startRecord(sensorIds) }
        JsonDefaults.defaultJson.encodeToString(list)
    }

    /**
     * Unlike startRecord, this runs on the SDK's IO dispatcher rather than the device pool.
     */
    private val stopRecordHandler: suspend (Any?) -> Any? = { arguments ->
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        val list: List<MediaRecorderRecordResult> =
            withContext(AppDispatchers.dispatcher()) { mediaPlayer.stopRecord(sensorIds) }
        JsonDefaults.defaultJson.encodeToString(list)
    }

    /**
     * sensorIds are parsed only for the log line; the resolution is applied to all streams as the
     * helper describes.
     */
    private val changeResolutionHandler: suspend (Any?) -> Any? = { arguments ->
        val resolution = PlayerArguments.parseResolution(arguments)
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        Logger.debug("$deviceId changeResolution: sensorIds:${sensorIds}, res:${resolution.name}")
        withContext(scope) { changeResolution(resolution) }
        null
    }

    /**
     * The raw arguments are passed on and parsed inside ptzControl, so a parse failure is caught
     * and logged there rather than thrown from the handler.
     */
    private val ptzControlHandler: suspend (Any?) -> Any? = { arguments ->
        withContext(scope) { ptzControl(arguments) }
        null
    }

    /**
     * As with ptzControl, parsing happens inside the helper's try block.
     */
    private val enableWhiteLightHandler: suspend (Any?) -> Any? = { arguments ->
        withContext(scope) { enableWhiteLight(arguments) }
        null
    }

    /**
     * Returns Unit rather than null. A missing sensorId stays null and is resolved in
     * enableSpeaker.
     */
    private val enableSpeakerHandler: suspend (Any?) -> Any? = { arguments ->
        val on = PlayerArguments.parseEnable(arguments)
        val sensorId = PlayerArguments.parseSensorId(arguments)
        withContext(scope) { enableSpeaker(on, sensorId) }
        Unit
    }

    private val enableMicHandler: suspend (Any?) -> Any? = { arguments ->
        val on = PlayerArguments.parseEnable(arguments)
        withContext(scope) { enableMic(on) }
        Unit
    }

    /**
     * Returns the player's screenshot result as is, without JSON encoding, and any failure
     * propagates out of the handler.
     */
    private val screenshotHandler: suspend (Any?) -> Any? = { arguments ->
        val sensorIds = PlayerArguments.parseSensorIds(arguments)
        withContext(scope) { mediaPlayer.screenshot(sensorIds) }
    }

    /**
     * Failures are logged at two levels: startMic catches its own errors, and runCatching also
     * catches anything thrown around it, such as by the context switch, so the handler always
     * returns Unit.
     */
    private val enableAudioOutputHandler: suspend (Any?) -> Any? = { arguments ->
        val on = PlayerArguments.parseEnable(arguments)
        runCatching {
            withContext(scope) {
                startMic(on, preferences)
            }
        }.onFailure {
            Logger.error("Failed to enableAudioOutput. cause: ${it.stackTraceToString()}", tag = this::class.simpleName)
        }
        Unit
    }

    /**
     * The map keys are the method names callers invoke; note that "stop" maps to stopLiveHandler.
     * Any key added here must also be added to the list in unregisterHandlers.
     */
    override fun registerHandlers() {
        mutableMapOf(
            "startLive" to startLiveHandler,
            "restartLive" to restartLiveHandler,
            "stop" to stopLiveHandler,
            "startRecord" to startRecordHandler,
            "stopRecord" to stopRecordHandler,
            "changeResolution" to changeResolutionHandler,
            "ptzControl" to ptzControlHandler,
            "enableWhiteLight" to enableWhiteLightHandler,
            "enableSpeaker" to enableSpeakerHandler,
            "screenshot" to screenshotHandler,
            "enableMic" to enableMicHandler,
            "enableAudioOutput" to enableAudioOutputHandler,
        ).forEach {
            methodChannel.addMethodHandler(it.key, it.value)
        }
    }

    override fun unregisterHandlers() {
        // This list must match the keys in registerHandlers, or a handler left out of it stays
        // registered on the channel.
        listOf(
            "startLive",
            "restartLive",
            "stop",
            "startRecord",
            "stopRecord",
            "changeResolution",
            "ptzControl",
            "enableWhiteLight",
            "enableSpeaker",
            "screenshot",
            "enableMic",
            "enableAudioOutput",
        ).forEach {
            methodChannel.removeMethodHandler(it)
        }
        // Release is launched on the device pool without waiting, so this method returns before
        // release finishes. The finally block closes the pool even when release throws. After that
        // the pool cannot run commands, so this bridge cannot be registered again.
        GlobalScope.launch(scope) {
            try {
                mediaPlayer.release()
            } finally {
                scope.close()
            }
        }
    }

    /**
     * Fire-and-forget: each event runs in its own coroutine, which waits for the previous event's
     * delivery (OrderedEvents), so events keep the order they were raised. The returned Job lets a caller wait for delivery.
     */
    override fun sendEvent(message: String): Job = events.launch { eventChannel.send(message) }

    /**
     * This is the only callback that logs before forwarding its event.
     */
    override fun onStateChanged(mediaPlayer: MediaPlayer2, state: PlayerState, sensorId: Int) {
        Logger.debug("${MediaPlayer2::class.simpleName} state change to ${state}. sensorId -> $sensorId", tag = LivePlayerBridge::class.simpleName)
        val event = PlayerStateChangedEvent(deviceId, state = state, sensorId = sensorId)
        // Uses the default Json instance, whereas the record handlers encode with
        // JsonDefaults.defaultJson.
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    override fun onError(mediaPlayer: MediaPlayer2, error: MediaPlayerError, sensorId: Int) {
        val event = PrileVexPlayerErrorEvent(deviceId, error = error, sensorId = sensorId)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    /**
     * Each Playback* callback builds the same event type with the same fields as its MediaPlayer2
     * counterpart, so a receiver cannot tell which path raised the event.
     */
    override fun onPlaybackMessage(mediaPlayer: DelegatingPlayerListener, message: MediaPlayerMessage) {
        val event = PrileVexPlayerMessage(deviceId, message = message)
        val m = Json.encodeToString(event)
        sendEvent(m)
    }

    override fun onPlaybackNetworkSpeedReport(mediaPlayer: DelegatingPlayerListener, report: MediaPlayerNetworkSpeedReport) {
        val event = PrileVexPlayerNetworkSpeedReportEvent(deviceId, report = report)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    override fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage) {
        val event = PrileVexPlayerMessage(deviceId, message = message)
        val m = Json.encodeToString(event)
        sendEvent(m)
    }

    override fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport) {
        val event = PrileVexPlayerNetworkSpeedReportEvent(deviceId, report = report)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    override fun onPlaybackStateChanged(mediaPlayer: DelegatingPlayerListener, state: PlayerState, sensorId: Int) {
        val event = PlayerStateChangedEvent(deviceId, state = state, sensorId = sensorId)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    override fun onPlaybackError(mediaPlayer: DelegatingPlayerListener, error: MediaPlayerError, sensorId: Int) {
        val event = PrileVexPlayerErrorEvent(deviceId, error = error, sensorId = sensorId)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    /**
     * pts and hasOSD are forwarded unchanged, together with the sensor that rendered the frame.
     */
    override fun onPlaybackVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {
        val event = VideoRenderedEvent(deviceId, pts = pts, hasOSD = hasOSD, sensorId = sensorId)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    override fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {
        val event = VideoRenderedEvent(deviceId, pts = pts, hasOSD = hasOSD, sensorId = sensorId)
        val message = Json.encodeToString(event)
        sendEvent(message)
    }

    /**
     * A LivePlayer takes the single resolution. A PlaybackSession gets a map that sets keys 0 and
     * 1 to the same value, so HD becomes {0=HD, 1=HD}. Failures are logged, not thrown.
     */
    private suspend fun CoroutineScope.changeResolution(resolution: Resolution) {
        try {
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.updateQuality(resolution)
                    is PlaybackSession -> {
                        val map = mapOf(
                            0 to resolution,
                            1 to resolution
                        )
                        it.updateQualityMap(map)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to changeResolution. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }

    /**
     * The preference is written first, so it keeps the new value even if the audio routing or the
     * player call below throws. The route is only configured when enabling; disabling leaves the
     * current route as it is.
     */
    private suspend fun CoroutineScope.startMic(isPlay: Boolean, preferences: MediaPlayerPreferences) {
        try {
            preferences.enableAudioOutput = isPlay
            if (isPlay) {
                AudioRouteManager.setCategory(SessionMode.PlaybackAndRecord)
                // Passes true only when no external audio device is present; with a headset
                // connected the flag is false.
                AudioRouteManager.updateCommunicationDevice(!AudioRouteManager.hasExternalDevice())
                AudioRouteManager.updateFocus(true)
            }

            // isPlay goes to sendSpeakerMute on a LivePlayer and to updateAudioEnabled on a
            // PlaybackSession.
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendSpeakerMute(isPlay)
                    is PlaybackSession -> {
                        it.updateAudioEnabled(isPlay)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.error(
                message = "Failed to enableMic. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
        }
    }

    /**
     * Forwards the flag to sendMicState or updateMicEnabled, depending on the player type, and
     * logs any failure.
     */
    private suspend fun CoroutineScope.enableMic(enable: Boolean) {
        try {
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendMicState(enable)
                    is PlaybackSession -> it.updateMicEnabled(enable)
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to enableMic. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }

    private suspend fun CoroutineScope.enableSpeaker(enable: Boolean, ts: Int?) {
        try {
            // A null ts falls back to key 0, and key 1 is sent as false unless ts is 1, in which
            // case the later requested entry wins in mapOf.
            mediaPlayer.let {
                // For example, with enable true: ts 1 gives {1=true}, null gives {1=false,
                // 0=true}, and 2 gives {1=false, 2=true}. A LivePlayer ignores ts entirely.
                when (it) {
                    is LivePlayer -> it.sendSpeakerState(enable)
                    is PlaybackSession ->
                        it.updateSensorMap(
                            mapOf(
                                1 to false,
                                (ts ?: 0) to enable
                            )
                        )
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to enableSpeaker. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }

    private suspend fun CoroutineScope.enableWhiteLight(arguments: Any?) {
        try {
            // Parsing sits inside the try, so a malformed argument is logged like any other
            // failure in this command.
            val isEnable = PlayerArguments.parseEnable(arguments)
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendMuteCommand(isEnable)
                    is PlaybackSession -> it.updateSensorState(isEnable)
                }
            }
        } catch (e: Throwable) {
            Logger.error(
                message = "Failed to enableWhiteLight. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
        }
    }

    private suspend fun queryDevice(tag: String) = eventChannel.send(tag)

    private suspend fun CoroutineScope.ptzControl(arguments: Any?) {
        try {
            // Both degrees are parsed before the player is touched, so a parse failure sends
            // nothing to either player type.
            val x = PlayerArguments.parseXDegree(arguments)
            val y = PlayerArguments.parseYDegree(arguments)
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> it.sendResolution(x, y)
                    is PlaybackSession -> it.updateSensorPair(x, y)
                }
            }
        } catch (e: Throwable) {
            Logger.error(
                message = "Failed to ptzControl. cause: ${e.stackTraceToString()}",
                tag = this::class.simpleName
            )
        }
    }

    /**
     * Restarts the stream with new quality and audio flags. Errors from any step are logged, and
     * any steps after the failing one are skipped.
     */
    private suspend fun CoroutineScope.restartLive(
        quality: Resolution,
        enableMic: Boolean,
        enableSpeaker: Boolean,
        ts: Set<Int>?
    ) {
        try {
            mediaPlayer.let {
                when (it) {
                    is LivePlayer -> {
                        // The live stream is stopped before playLive, so the restart never
                        // overlaps the running stream.
                        it.stopLive()
                        it.playLive(quality, enableMic, enableSpeaker)
                    }

                    is PlaybackSession -> {
                        it.stop()
                        // A null or empty ts starts all streams afresh; otherwise only the listed
                        // sensors are passed on, so ts {0} calls updateResources with that set.
                        if (ts.isNullOrEmpty()) it.start(quality, enableMic, enableSpeaker)
                        else it.updateResources(quality, enableMic, enableSpeaker, ts)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.error(message = "Failed to restartLive. cause: ${e.stackTraceToString()}", tag = this::class.simpleName)
        }
    }
}
