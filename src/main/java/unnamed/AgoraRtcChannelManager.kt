/*
 * Keeps one shared engine and a table of open channels keyed by session id, with both guarded by
 * engineMutex. getOrCreateEngine returns the cached engine or builds one through taskRunner.
 * createChannel closes any channel already held for the same id, then builds and registers a new
 * one through taskRunner. destroyChannel closes a channel and removes it from the table; when the
 * table is then empty and autoDestroyEngine is set, it calls destroyEngine, which closes every
 * remaining channel before destroying the engine. The mutex is held only around reads and writes
 * of engine and channels, never across channel close calls or engine construction.
 */
package unnamed

object AgoraRtcChannelManager {
    val logger = TaggedLogger("AgoraRtcChMgr")

    /**
     * Insertion order is kept, so destroyEngine closes channels in the order they were registered.
     * Every read and write in this object happens under engineMutex.
     */
    val channels: LinkedHashMap<String, ChannelHandleInfo> = LinkedHashMap()

    val engineMutex = SuspendLock()
    /**
     * Engine and channel creation and engine destruction all run through this runner as named
     * tasks.
     */
    val taskRunner = ReceiveState(2)

    /**
     * Stays null until createEngineBlock stores a built engine, and becomes null again after
     * destroyEngineBlock.
     */
    var engine: EngineHandle? = null

    val workerPool: WorkerPool = WorkerPools.create(4, "nv.play.src.agora-rtc-ch-mgr")

    private suspend fun createEngineBlock(provider: KeyProvider): EngineHandle {
        val scope = CoroutineScopeHolder.instance.getScope()
        val engine = provider.create(scope, "AgoraRtcEngine") as EngineHandle
        // The engine is configured before it is published, so a caller reading the cached engine
        // never gets an unconfigured one.
        engine.configInit()
        engineMutex.lock()
        try {
            this.engine = engine
        } finally {
            engineMutex.unlock(null)
        }
        LogHelper.debug(5, "init engine done.", null)
        return engine
    }

    @JvmStatic
    suspend fun getOrCreateEngine(provider: KeyProvider): EngineHandle? {
        engineMutex.lock()
        val cached = try {
            engine
        } finally {
            engineMutex.unlock(null)
        }
        // This is the fast path: an engine that is already cached is returned without going
        // through taskRunner.
        cached?.let { eng ->
            LogHelper.debug(6, "Use cached engine0", null)
            return eng
        }

        return taskRunner.runTask("create-engine") { createEngineBlock(provider) }
    }

    private suspend fun destroyEngineBlock() {
        engineMutex.lock()
        try {
            logger.logInfo("Destroy engine.")
            // destroyCode is null when no engine is held, and the log line then prints "null".
            val destroyCode = engine?.destroy()
            LogHelper.warn("Destroy engine code: ${destroyCode}", null)
            // The engine and the channel table are cleared together, so the next getOrCreateEngine
            // builds a fresh engine and no handles of the old engine stay registered.
            engine = null
            channels.clear()
        } finally {
            engineMutex.unlock(null)
        }
    }

    suspend fun destroyEngine() {
        engineMutex.lock()
        val current = try {
            // A copy is taken, so the close calls below run without holding the lock and are
            // unaffected by later changes to the table.
            channels.values.toList()
        } finally {
            engineMutex.unlock(null)
        }
        for (ch in current) {
            ch.close(null)
        }
        engineMutex.lock()
        val existing = try {
            engine
        } finally {
            engineMutex.unlock(null)
        }
        // With no engine cached, the destroy task is skipped, but the channels above have still
        // been closed.
        if (existing == null)
            return

        taskRunner.runTask("destroy-engine") { destroyEngineBlock() }
    }

    private suspend fun channelCreateBlock(
        callback: ChannelCallback,
        statusListener: ChannelStatusListener,
        session: ClientSession,
        options: ChannelOptions,
        switchingProvider: SwitchingProvider,
        momentFetcher: MomentFetcher,
        ownerCallback: ChannelCallback,
        channelCallback: ChannelCallback
    ): ChannelHandleInfo {
        return ChannelHandleInfo.create(callback, statusListener, session, options, switchingProvider, momentFetcher, ownerCallback, channelCallback)
    }

    suspend fun createChannel(
        session: ClientSession,
        options: ChannelOptions,
        switchingProvider: SwitchingProvider,
        callback: ChannelCallback,
        momentFetcher: MomentFetcher,
        ownerCallback: ChannelCallback,
        channelCallback: ChannelCallback,
        statusListener: ChannelStatusListener
    ): Any? {
        engineMutex.lock()
        val current = try {
            channels.remove(session.id)
        } finally {
            engineMutex.unlock(null)
        }
        // A channel already registered under this id is closed before creating a new one
        current?.close(null)

        logger.logInfo(
            "Try create channel ${session.id}, isBatteryDevice: ${session.isBatteryDevice}, osd: ${session.osd}"
        )

        // The handle is registered only after creation returns, and the caller receives that same
        // handle.
        return taskRunner.runTask("create-channel") {
            val handle = channelCreateBlock(callback, statusListener, session, options, switchingProvider, momentFetcher, ownerCallback, channelCallback)
            engineMutex.lock()
            try {
                channels[session.id] = handle
            } finally {
                engineMutex.unlock(null)
            }
            handle
        }
    }

    suspend fun destroyChannel(
        handle: ChannelHandleInfo,
        reason: String?,
        autoDestroyEngine: Boolean
    ) {
        logger.logInfo("Try destroy channel:${handle.info.id}")
        handle.close(reason)
        engineMutex.lock()
        // The emptiness check is made inside the same lock as the removal, so it reflects this
        // removal. For example, with two channels open, destroying one returns early, and
        // destroying the last one with autoDestroyEngine set calls destroyEngine.
        val empty = try {
            channels.remove(handle.info.id)
            channels.isEmpty()
        } finally {
            engineMutex.unlock(null)
        }
        if (!empty || !autoDestroyEngine) {
            return
        }
        logger.logInfo("No more channel in manager, destroy engine.")
        destroyEngine()
    }
}
