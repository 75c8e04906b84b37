package agora.rtc

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import kotlin.coroutines.coroutineContext

/**
 * Agora RTC channel manager.
 */
object AgoraRtcChMgr {
    val dispatcher = newFixedThreadPoolContext(4, "nv.play.src.agora-rtc-ch-mgr")
    var engine: RtcEngine2? = null
        private set
    /**
     * Keyed by the channel info name. It is a concurrent map, so getChannel can read it without
     * the lock, while removals and inserts that belong together take the mutex.
     */
    val channels: MutableMap<String, RtcChannel> = ConcurrentHashMap()

    val mutex = Mutex()
    /**
     * Each of the three job slots holds the coroutine Job that may currently create the engine,
     * create a channel or destroy the engine. runWithJob claims a slot, and the owner resets it to
     * null under the mutex once its work succeeds.
     */
    private var engineJob: Job? = null
    private var channelJob: Job? = null
    private var destroyJob: Job? = null

    /**
     * Create channel.
     */
    suspend fun createChannel(
        info: RtcChannelInfo, renderer: VideoRenderer, eventHandler: ChannelEventHandler,
        createEngineConfig: () -> AgoraRtcEngineConfig,
        prepareToken: RtcTokenProvider,
        shouldStop: () -> Boolean,
        shouldMerge: () -> Boolean,
        isInterrupted: suspend () -> Boolean,
    ): RtcChannel? {
        // An older channel with the same name is taken out under the lock and destroyed after the
        // lock is released, so the new channel replaces it.
        mutex.withLock {
            channels.remove(info.name)
        }?.also { chn ->
            chn.destroy()
        }
        // Ensure engine ready.
        Logger.info(
            "Try create channel ${info.name}, isBatteryDevice: ${info.isBatteryDevice()}, osd: ${info.supportOSD}",
            tag = "AgoraRtcChMgr"
        )
        // Waits until this caller owns channelJob, which makes concurrent createChannel calls run
        // one at a time.
        runWithJob(coroutineContext.job, ::channelJob) {
            channelJob = it
        }
        val eng = getOrCreateEngine(createEngineConfig)

        // Check again.
        if (isInterrupted()) {
            // The channel slot is not cleared here, but it frees itself for other callers once
            // this coroutine's job completes.
            return null
        }

        // Adjust audio.
        val enableAudioRet = eng.enableAudio()
        val enableLocalAudioRet = eng.enableLocalAudio(true)
        val setAudioScenarioRet =
            eng.setAudioScenario(AudioScenario.Chorus.scenario)
        Logger.info(
            "enableAudio.ret=$enableAudioRet, enableLocalAudioRet:$enableLocalAudioRet, setAudioScenario.ret=$setAudioScenarioRet",
            tag = "AgoraRtcChMgr"
        )

        // Create channel.
        val ch = RtcChannel(eng, info, renderer, eventHandler, prepareToken)
        val ret = ch.joinChannel(shouldStop, shouldMerge)
        val interrupted = isInterrupted()
        Logger.info("Create channel ${info.name} result=$ret, interrupted=$interrupted", tag = "AgoraRtcChMgr")
        // isInterrupted is asked again rather than reusing the value that was just logged.
        if (isInterrupted()) {
            ch.leaveChannel()
            // A channel that was interrupted is returned after it leaves, but it is never added to
            // channels.
            return ch
        }
        mutex.withLock {
            channels[info.name] = ch
            channelJob = null
        }
        return ch
    }

    /**
     * Destroy the channel.
     * It will destroy the engine if there is no other channel is alive.
     */
    suspend fun destroyChannel(channel: RtcChannel, destroyEngineIfNoChannel: Boolean = true) {
        Logger.info("AgoraRTC: destroy channel:${channel.info.name}", tag = "AgoraRtcChMgr")
        channel.destroy()
        // The emptiness check runs under the same lock as the removal, so it sees the map as it is
        // just after this channel is gone.
        val isEmpty = mutex.withLock {
            channels.remove(channel.info.name)
            channels.isEmpty()
        }
        if (isEmpty && destroyEngineIfNoChannel) {
            Logger.info("AgoraRTC: no more channel in manager, destroy engine.", tag = "AgoraRtcChMgr")
            destroyEngine()
        }
    }

    /**
     * Destroy current engine.
     */
    suspend fun destroyEngine() {
        // All channels are removed from the map as one snapshot under the lock, then destroyed
        // outside the lock.
        val chs = mutex.withLock {
            channels.values.toList().also { channels.clear() }
        }
        for (ch in chs) {
            ch.destroy()
        }
        // Returns early when there is no engine, before waiting on destroyJob.
        mutex.withLock {
            engine
        } ?: return
        runWithJob(coroutineContext.job, ::destroyJob) { destroyJob = it }
        // Checks again after the wait, because an earlier destroyer may have already set engine to
        // null. For example, if A and B both call destroyEngine, B waits for A, sees null here and
        // returns.
        mutex.withLock {
            engine
        } ?: return
        try {
            Logger.info("AgoraRTC: destroy engine and clear cache", tag = "AgoraRtcChMgr")
            // Detaching here undoes the attachTo that createEngine performs.
            engine?.also { VideoRendererManager.detach(it) }
            AgoraEngineFactory.destroyEngine()
        } catch (e: Throwable) {
            // A failure is only logged. The engine reference is still set to null below, so the
            // next caller creates a fresh engine.
            Logger.error("AgoraRtc: Failed to destroy engine: ${e.stackTraceToString()}", tag = "AgoraRtcChMgr")
        }
        mutex.withLock {
            engine = null
            destroyJob = null
        }
    }

    /**
     * Get engine.
     */
    suspend fun getOrCreateEngine(
        createEngineConfig: () -> AgoraRtcEngineConfig
    ): RtcEngine2 {
        // Try fetch from cache
        mutex.withLock {
            engine
        }?.also {
            Logger.debug("Use cached engine0", tag = "AgoraRtcChMgr")
            return@getOrCreateEngine it
        }

        // Try fetch from cache again
        runWithJob(coroutineContext.job, ::engineJob) { engineJob = it }
        mutex.withLock {
            engine
        }?.also {
            Logger.debug("Use cached engine1", tag = "AgoraRtcChMgr")
            return@getOrCreateEngine it
        }

        // Allocate new engine
        val eng = createEngine(createEngineConfig())
        // The SDK version is read only so it can be logged.
        val v = eng.sdkVersion
        Logger.info("New engine created: $eng, version: $v.", tag = "AgoraRtcChMgr")

        mutex.withLock {
            engine = eng
            engineJob = null
        }
        return eng
    }

    /**
     * Get channel.
     */
    fun getChannel(channel: String): RtcChannel? {
        return channels[channel]
    }

    /**
     * Waits until [goal] owns the job slot read by [ref]: an active job in the slot is
     * joined first, a free or completed slot is claimed for [goal] through [update].
     */
    suspend fun runWithJob(
        goal: Job, ref: () -> Job?, update: (Job) -> Unit
    ) {
        var current: Job? = null
        // Loops until ref() returns goal. Each pass either joins the current owner or tries to
        // claim the slot.
        while (current != goal) {
            current = mutex.withLock {
                ref()
            }
            if (current == goal) {
                return
            }
            val rej = current
            if (rej != null && rej.isActive) {
                rej.join()
                // After the owner finishes, the short pause gives it time to clear the slot before
                // it is read again.
                delay(100L)
            } else {
                current = mutex.withLock {
                    val latest = ref()
                    // The slot is claimed only if it is still free or done when read again under
                    // the lock. If it is not, current keeps its old value and the loop runs again.
                    if (latest != null && !latest.isCompleted) {
                        current
                    } else {
                        update(goal)
                        goal
                    }
                }
            }
        }
    }

    /**
     * Has no locking of its own. getOrCreateEngine calls it only after claiming engineJob.
     */
    fun createEngine(config: AgoraRtcEngineConfig): RtcEngine2 {
        Logger.info("Create engine with config: $config", tag = "AgoraRtcChMgr")
        val eng = AgoraEngineFactory.createEngine(config)
        eng.setParameters("{\"che.video.vpr.enable\":false}")
        eng.setParameters("{\"rtc.video.playout_delay_min\":0}")
        eng.setParameters("{\"che.audio.custom_payload_type\":69}")
        eng.enableAudio()
        // The engine starts with audio on and local video off. createChannel turns local audio on
        // per channel.
        eng.enableLocalVideo(false)
        VideoRendererManager.attachTo(eng)
        return eng
    }
}
