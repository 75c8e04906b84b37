/*
 * Runs a connection lifecycle on coroutines and forwards some commands, readiness waits, session
 * start and messages to a host session. connect registers a fresh ConnectionState2, installs it as
 * the current session under stateLock, runs a lazily started open job, and applies the result only
 * if that session is still current. A connected session gets a listening job that is detached from
 * the caller's Job; when listening ends, finishListening clears the session and tears it down.
 * switchState, closeSession and finishListening each compare the stored session by identity under
 * stateLock before clearing it, so a stale connect or listener cannot clear a newer session;
 * resource teardown runs outside the lock, mostly under NonCancellable.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Every write to connected, started and session happens inside stateLock. started is passed to the
 * state holder on every state read and update.
 */
class RelaySessionV2(host: StreamSession, tag: String, scheduler: SuspendProductMapper, sink: FileLoader, store: RegistryStore) : ConnectionOwner {
    var connected = false
    var started = false
    /**
     * Null when idle. Callers compare it with === to decide whether they still own it.
     */
    var session: ConnectionState2? = null
    val host: StreamSession
    val tag: String
    val scheduler: SuspendProductMapper
    val sink: FileLoader
    val stateLock = Mutex()
    val registry = SessionRegistry(store, "Netvue.Lan", true)
    val commandHandler: Lazy<Owner> = lazy { Owner() }
    val sessionManager: Lazy<RuntimeLoader> = lazy { RuntimeLoader() }
    val queue = BoundedQueue(25)
    val codec: Lazy<TalkSession> = lazy { TalkSession() }
    val stateMachine: Lazy<PlayerState3Holder> = lazy { PlayerState3Holder() }
    val pendingChannel = SuspendCommandLambda(1,null, 5)
    val eventChannel = SuspendCommandLambda(1,null, 4)
    /**
     * Set in init to host.baseWindowSize + 10; for example, a base of 100 gives 110, which
     * getWindowSize returns.
     */
    val headerLimit: Int

    override suspend fun disconnect() {
        val current = stateLock.withLock {
            val s = session
            if (s != null) {
                // Disconnecting is set only when a session exists, and inside the lock, so it
                // comes before the Disconnected that switchState sets.
                setState(PlayerState3.Disconnecting)
            }
            s
        }
        // switchState clears and tears down the current session, so no separate teardown follows.
        switchState(PlayerState3.Disconnected, null)
        // The host is disconnected only after local teardown has finished or thrown.
        host.disconnect()
    }

    override fun getWindowSize(): Int {
        return headerLimit
    }

    override suspend fun handlePacket(command: PlayerCommand) {
        val tagLog = tag

        // Requests without a concrete V2 mapping yet fall back to the delegate source.
        if (command is LightCommand || command is PlayerCommandO) {
            CoroutineLauncher.logInfo(
                RelaySessionV2::class.java,
                Logger4.shared,
                "[$tagLog] V2 has no packet mapping for ${command.type}, forward to delegate source.",
                2
            )
            host.handlePacket(command)
            return
        }

        // These commands always go to the host, whether or not this session is connected.
        if (command is HostCommand || command is DelegatedCommand) {
            host.handlePacket(command)
            return
        }

        // Every remaining command is dropped silently until connect marks the session connected;
        // this flag is read without the lock.
        if (!connected) {
            return
        }

        // Both a session and its controller are required. A missing one, or a false return from
        // the codec, only sets Error and leaves the session in place.
        if (command is MicStateCommand) {
            val current = stateLock.withLock { session }
            val controller = current?.controller
            var ok = false
            if (current != null && controller != null) {
                ok = codec.value.setMicEnabled(current, controller, command.enabled)
            }
            if (!ok) {
                setState(PlayerState3.Error)
            }
            return
        }

        // The session is captured before sending, so a failure tears down only the session that
        // existed at send time; switchState ignores it if another session has replaced it since.
        val current = stateLock.withLock { session }
        val result = getSessionManager().send(command)
        // With no failure and no drop reason the send counts as success. A drop reason is only
        // logged.
        if (result.failure == null) {
            val reason = result.dropReason ?: return
            CoroutineLauncher.logWarning(
                RelaySessionV2::class.java,
                "[$tagLog] V2 dropped command ${command.type}: $reason",
                null,
                2
            )
            return
        }
        switchState(PlayerState3.Error, current)
    }

    override suspend fun waitForReady() {
        host.readySignal.await()
    }

    override fun getProtocolVersion(): Int {
        return 0
    }

    override suspend fun connect(callType: CallType, params: ConnectParams) {
        val enablePreparedV2SessionControl = true

        Logger4.debug(
            Logger4.shared,
            "RelaySrcV2 connect: ${callType.name}, enablePreparedV2SessionControl:$enablePreparedV2SessionControl, params:$params",
            null,
            6
        )

        if (enablePreparedV2SessionControl) {
            // A null state skips setState, so any previous session is cleared and torn down
            // without reporting a state change.
            switchState(null, null)

            val s = ConnectionState2()
            registry.register(s)
            // The scope uses the caller's context, so the open job is a child of the caller's Job
            // and is cancelled along with it.
            val scope = CoroutineScope(coroutineContext)
            lateinit var connectJob: Deferred<ConnectResult>
            // The job starts lazily, so it is stored in s.connectJob before open runs; a racing
            // switchState can then cancel it through previous.connectJob.
            connectJob = scope.async(start = CoroutineStart.LAZY) {
                getCommandHandler().open(s, callType, params)
            }

            stateLock.withLock {
                s.connectJob = connectJob
                session = s
                connected = false
                started = true
                setState(PlayerState3.Connecting)
            }
            connectJob.start()

            val result = try {
                connectJob.await()
            } catch (e: CancellationException) {
                if (withContext(NonCancellable) { closeSession(s, e) }) {
                    throw e
                }
                return
            } catch (e: Throwable) {
                runCatching { switchState(PlayerState3.Error, s) }.exceptionOrNull()?.let {
                    if (it !== e) e.addSuppressed(it)
                }
                throw e
            }

            var isCurrent = true
            var connectedOk = false
            var failedPeerId: String? = null
            stateLock.withLock {
                // Both identity checks must hold. Otherwise a newer connect or disconnect has
                // taken over, and the result is only kept on s so that the cleanup below can
                // release it.
                if (session === s && s.connectJob === connectJob) {
                    s.connectJob = null
                    val runtime = result.runtime
                    val controller = result.controller
                    s.runtime = runtime
                    s.controller = controller
                    if (runtime == null) {
                        session = null
                        connected = false
                        setState(PlayerState3.Error)
                    } else if (controller == null) {
                        session = null
                        connected = false
                        setState(PlayerState3.Error)
                        // The id is null when the peer, its lifecycle or the state info is
                        // missing, and then nothing is released.
                        failedPeerId = (runtime.transport.peer?.lifecycle?.state as PeerState?)?.info?.id
                    } else {
                        s.ready = true
                        connected = true
                        setState(PlayerState3.Connected)
                        connectedOk = true
                    }
                } else {
                    s.runtime = result.runtime
                    s.controller = result.controller
                    isCurrent = false
                }
            }

            if (connectedOk) {
                registry.markConnected(s)
            } else {
                val peerId = failedPeerId
                // Peers not claimed by another session are released through the sink.
                if (peerId != null && !registry.isClaimed(peerId)) {
                    sink.releasePeer(peerId)
                }
            }

            // A current session with both runtime and controller starts listening. One with a null
            // runtime just returns. Every other outcome falls through to cleanup.
            if (isCurrent) {
                if (result.runtime == null) {
                    return
                }
                val controller = result.controller
                if (controller != null) {
                    startListening(s, controller)
                    return
                }
            }

            // A newer connect or disconnect replaced this session while it was connecting, or it
            // got a runtime without a controller.
            withContext(NonCancellable) {
                registry.unregister(s)
                teardownSession(s)
            }
        } else {
            val prepared = getSessionManager().prepare(callType, params)
            val s = if (prepared != null) {
                "[" + tag + "] Prepared concrete V2 P2P runtime " +
                        prepared.id +
                        "; current source still reuses shared implementation until V2 protocol handlers land"
            } else {
                "[" + tag + "] Using V2 P2P entry point on top of current shared implementation"
            }
            CoroutineLauncher.logInfo(RelaySessionV2::class.java, Logger4.shared, s, 2)

            host.connect(callType, params)
        }
    }

    /**
     * Derived from the state holder and the started flag, which is set on the first prepared
     * connect.
     */
    override val state: PlayerState3
        get() = stateMachine.value.current(started)

    override fun setState(state: PlayerState3) {
        stateMachine.value.update(started, state)
    }

    override fun addListener(listener: PlayerListener2) {
        stateMachine.value.addListener(listener)
    }

    fun getCommandHandler(): Owner {
        return commandHandler.value
    }

    override suspend fun startSession() {
        host.startSession()
    }

    override suspend fun sendMessage(message: String): Any? {
        return host.sendMessage(message)
    }

    fun getSessionManager(): RuntimeLoader {
        return sessionManager.value
    }

    suspend fun startListening(s: ConnectionState2, controller: SessionController) {
        // Removing Job detaches the listener from the caller, so it outlives connect and ends only
        // when listen returns or the job is cancelled.
        val scope = CoroutineScope(coroutineContext.minusKey(Job))
        lateinit var listeningJob: Job
        listeningJob = scope.launch(start = CoroutineStart.LAZY) {
            // Stays Error unless listen returns normally, so both exceptions and cancellation end
            // in Error, if finishListening still owns the session.
            var endState = PlayerState3.Error
            try {
                getSessionManager().listen(controller)
                endState = PlayerState3.Disconnected
            } finally {
                finishListening(s, listeningJob, controller, endState)
            }
        }

        val attached = stateLock.withLock {
            // The job is attached only to a session that is still current and ready. Otherwise the
            // unstarted job is cancelled, and its body, including finishListening, never runs.
            if (session === s && s.ready) {
                s.listeningJob = listeningJob
                true
            } else {
                false
            }
        }
        if (attached) {
            listeningJob.start()
            return
        }
        listeningJob.cancelAndJoin()
    }

    /**
     * Each of the three steps is attempted even if an earlier one throws. The first failure is
     * thrown at the end, with later failures suppressed onto it.
     */
    suspend fun teardownSession(s: ConnectionState2?) {
        if (s == null) {
            return
        }
        var failure: Throwable? = null
        try {
            codec.value.stopListening(s, null)
        } catch (t: Throwable) {
            failure = mergeErrors(failure, t)
        }
        val controller = s.controller
        if (controller != null) {
            try {
                getSessionManager().close(controller)
            } catch (t: Throwable) {
                failure = mergeErrors(failure, t)
            }
        }
        val runtime = s.runtime
        if (runtime != null) {
            try {
                getCommandHandler().release(runtime)
            } catch (t: Throwable) {
                failure = mergeErrors(failure, t)
            }
        }
        failure?.let { throw it }
    }

    /**
     * A null s clears whatever session is current; a non-null s acts only if it is still current.
     * Example: if connect A was replaced by B, switchState(Error, A) finds B and does nothing.
     */
    suspend fun switchState(state: PlayerState3?, s: ConnectionState2?) {
        val context = coroutineContext
        val callerJob = context[Job]
        var failure: Throwable? = null
        // NonCancellable lets teardown finish even when the caller is cancelled. The caller's
        // cancellation is checked only afterwards.
        withContext(NonCancellable) {
            val previous = stateLock.withLock {
                val current = session
                if (s != null && current !== s) {
                    null
                } else {
                    session = null
                    connected = false
                    if (state != null) {
                        setState(state)
                    }
                    current
                }
            }
            if (previous != null) {
                try {
                    // The connect job is cancelled without being joined; its awaiting caller
                    // handles the cancellation itself.
                    previous.connectJob?.cancel()
                    val listeningJob = previous.listeningJob
                    // The caller may itself be the listening job; it must not wait for itself.
                    if (listeningJob != null && listeningJob !== callerJob) {
                        listeningJob.cancelAndJoin()
                    }
                    registry.unregister(previous)
                    teardownSession(previous)
                } catch (t: Throwable) {
                    failure = t
                }
            }
        }

        // If the caller was cancelled, that cancellation is thrown with any teardown failure
        // suppressed onto it. Otherwise the teardown failure itself is thrown.
        var cancellation: CancellationException? = null
        try {
            context.ensureActive()
        } catch (e: CancellationException) {
            cancellation = e
        }
        if (cancellation != null) {
            val error = failure
            if (error != null && error !== cancellation) {
                cancellation.addSuppressed(error)
            }
            throw cancellation
        }
        failure?.let { throw it }
    }

    /**
     * Returns whether s was current. Teardown runs in both cases; failures are attached to e when
     * s was current and thrown otherwise.
     */
    suspend fun closeSession(s: ConnectionState2, e: CancellationException): Boolean {
        var isCurrent = true
        stateLock.withLock {
            if (session !== s) {
                isCurrent = false
            } else {
                session = null
                s.connectJob = null
                connected = false
                setState(PlayerState3.Disconnected)
            }
        }
        try {
            teardownSession(s)
        } catch (t: Throwable) {
            if (!isCurrent) {
                throw t
            }
            if (t !== e) {
                e.addSuppressed(t)
            }
        }
        return isCurrent
    }

    suspend fun finishListening(s: ConnectionState2, job: Job, controller: SessionController, state: PlayerState3) {
        val detached = withContext(NonCancellable) {
            stateLock.withLock {
                // Acts only if s is still current and this job is still its listener; if
                // switchState got there first, it has already cleaned up.
                if (session !== s || s.listeningJob !== job) {
                    false
                } else {
                    s.listeningJob = null
                    session = null
                    connected = false
                    setState(state)
                    true
                }
            }
        }
        if (!detached) {
            return
        }
        // Unregistering happens after the lock is released, as elsewhere in this class.
        registry.unregister(s)
        var failure: Throwable? = null
        withContext(NonCancellable) {
            try {
                teardownSession(s)
            } catch (t: Throwable) {
                failure = t
            }
        }
        // The failure is logged rather than thrown because this runs in the listening job's
        // finally block.
        failure?.let {
            Logger4.log(6, null, "[$tag] Failed to finish V2 listening teardown: ${it.stackTraceToString()}", null)
        }
    }

    /**
     * The first error is kept. The identity check matters because Throwable.addSuppressed throws
     * IllegalArgumentException when given the throwable itself.
     */
    fun mergeErrors(a: Throwable?, b: Throwable): Throwable {
        if (a == null) return b
        if (a !== b) {
            a.addSuppressed(b)
        }
        return a
    }

    init {
        this.host = host
        this.tag = tag
        this.scheduler = scheduler
        this.sink = sink
        headerLimit = host.baseWindowSize + 10
    }
}
