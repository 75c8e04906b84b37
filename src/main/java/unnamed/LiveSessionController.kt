/*
 * Builds a StreamPipeline from the device, both media sources, the interrupt controller and
 * callbacks, then wraps it in a SessionProvider. Audio, mic and flag commands go to the entry of
 * provider.providers picked by provider.index. PlaybackLock is a shared object that the toggle,
 * disable and lock callbacks write to, and interrupt unregisters this controller from it. close
 * runs a sensor sync and then interrupt, so every close path cancels pending jobs and disconnects
 * the provider.
 */
package unnamed

import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * Controls the live session of a single [DeviceInfo]: forwards audio, microphone and
 * flag toggles to the active stream provider, starts and stops the live stream and
 * interrupts pending work when the session goes away.
 */
class LiveSessionController(
    val session: LivePlayerSession,
    val device: DeviceInfo,
    options: PlayerOptions,
    videoSource: MediaSource,
    audioSource: MediaSource,
    val config: SessionConfig,
    val events: SessionEvents,
) : LiveController(), PlaybackLockListener {
    /**
     * Shared with the pipeline; interrupt cancels every job in its pending list.
     */
    val interrupts: InterruptController = InterruptController(10)
    val provider: SessionProvider
    val commandHandlers: Map<Int, LazyHandler>

    init {
        val callback = ControllerCallback(this, 17)
        val pipeline = StreamPipeline(
            device,
            videoSource,
            audioSource,
            interrupts,
            callback,
            this,
            SourceCallback(this, 0),
        )
        provider = SessionProvider(pipeline, this, config)
        commandHandlers = mapOf(
            0 to LazyHandler(CommandHandlerFactory(this, 0)),
            1 to LazyHandler(CommandHandlerFactory(this, 1)),
        )
        // Three SourceCallback instances with variants 0, 1 and 2 link the pipeline, the video
        // source and the audio source back to this controller.
        videoSource.addListener(SourceCallback(this, 1))
        audioSource.addListener(SourceCallback(this, 2))
    }

    override fun toggle() {
        PlaybackLock.setEnabled(!PlaybackLock.isEnabled())
    }

    override fun disable() {
        PlaybackLock.setEnabled(false)
    }

    /**
     * A locked state disables playback, and an unlocked state enables it.
     */
    override fun onLockChanged(locked: Boolean) {
        PlaybackLock.setEnabled(!locked)
    }

    override suspend fun close() {
        // Interrupt and disconnect run even if the sensor sync fails; cancellation is passed on,
        // other failures are swallowed.
        try {
            try {
                // Uses SensorIds.DEFAULT, not the ids passed to startLive or stopLive.
                StreamProvider.syncSensors(provider.providers[provider.index], SensorIds.DEFAULT)
            } finally {
                interrupt()
                provider.disconnect()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Other failures while closing are ignored.
        }
    }

    suspend fun setAudio(enabled: Boolean) {
        provider.providers[provider.index].commands().send(AudioCommand(enabled))
    }

    suspend fun setMic(enabled: Boolean) {
        provider.providers[provider.index].commands().send(MicCommand(enabled))
    }

    suspend fun applyFlags(flags: Map<Int, Boolean?>) {
        // Only key 0 of the map is read, and a missing or null entry sends false, so all other
        // keys are ignored.
        provider.providers[provider.index].commands().send(FlagCommand(flags[0] ?: false))
    }

    suspend fun interrupt() {
        AppLog.log(device.serialNumber + " interrupt", 6, null, null)
        // Every pending job is cancelled with a null cause before the provider disconnects.
        for (job in interrupts.pending) {
            job.cancel(null)
        }
        provider.disconnect()
        // When the config asks for it, the lock is both released and disabled; otherwise its state
        // is left unchanged.
        if (config.releaseLockOnStop) {
            PlaybackLock.setHeld(false)
            PlaybackLock.setEnabled(false)
        }
        PlaybackLock.remove(this)
    }

    fun sendState(time: Long, code: Int, flag: Boolean) {
        val payload = StatePayload(time, code, session.sessionId, flag)
        // The payload carries the session's id and is serialized to a JSON string before sending.
        session.send(Json.encodeToString(StatePayload.serializer(), payload))
    }

    suspend fun startLive(resolution: Resolution, audio: Boolean, mic: Boolean, sensorIds: Set<*>) {
        AppLog.logAt(6, "res: " + resolution.name + ", audio:" + audio + ", mic:" + mic + ", sensorIds:" + sensorIds, null)
        provider.start(resolution, audio, mic, sensorIds)
    }

    suspend fun stopLive(sensorIds: Set<*>) {
        val sessionProvider = provider
        val serialNumber = sessionProvider.pipeline.device.serialNumber
        val providers = sessionProvider.providers
        // Logs the runtime class name of the providers collection, not of a single provider.
        val src = providers::class.simpleName
        AppLog.logAt(6, "$serialNumber stopLive $sensorIds, src:$src", null)
        // Every provider is cancelled, not only the selected one.
        for (item in providers) {
            item.cancel()
        }
        // Only the currently selected provider is stopped; an out-of-range index is skipped.
        val current = ListHelpers.itemAt(sessionProvider.index, providers)
        if (current != null) {
            StreamProvider.stop(current)
        }
    }
}
