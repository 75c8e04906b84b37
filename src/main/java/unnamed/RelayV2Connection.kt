/*
 * Runs one relay connection attempt at a time. connect acquires a runtime lease and then a session
 * lease in a lazily started child deferred, records them on a ConnectionState2 held in `attempt`,
 * and on success launches a detached listening job that tears the attempt down when listening
 * ends. The mutex guards attempt, connected, started and state updates, and each phase re-checks
 * under it, by identity, that its attempt is still current, so a newer connect, disconnect or
 * reset can take over at any suspension point. resetSession clears the current attempt and cancels
 * its jobs, and stopAttempt stops the event bridge and releases both leases, mostly under
 * NonCancellable so cleanup completes even for cancelled callers.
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
 * Every state read and write passes the current `started` flag to the state machine, so a change
 * to `started` changes which state is read and written.
 */
class RelayV2Connection(
    val device: RingCallMediaSource,
    val tag: String,
    val config: SuspendProductMapper,
    val listener: MediaPlayerListener,
    eventSink: RelayEventSink
) : ConnectionOwner {

    /**
     * True only between a successful connect and teardown by resetSession, releaseAttempt or
     * finishListening; handleCommand ignores session-bound commands while it is false.
     */
    var connected = false
    /**
     * Only ever set to true, when connect publishes an attempt.
     */
    var started = false
    /**
     * The attempt that currently owns the connection; other code compares against it with === to
     * decide whether it may still change shared fields.
     */
    var attempt: ConnectionState2? = null

    /**
     * Kotlin's Mutex is not reentrant, so code inside withLock here must not call anything that
     * takes it again.
     */
    val mutex = Mutex()

    val debugClient = RelayDebugClient(eventSink, "Vendor.Relay", true)
    val loaderFactory: LoaderFactory by lazy { LoaderFactory(this@RelayV2Connection) }
    val sessionHandler: RelayV2SessionHandler by lazy { RelayV2SessionHandler(this@RelayV2Connection) }
    val gate = PlayerStateGate(27)
    val eventBridge: RelayV2EventBridge by lazy { RelayV2EventBridge(this@RelayV2Connection) }
    val stateMachine: ConnectionOwner2 by lazy { ConnectionOwner2(this@RelayV2Connection) }
    val eventBuffer = RelayEventBuffer(1, null, 10)
    val controlBuffer = RelayEventBuffer(1, null, 9)

    /**
     * For example, a device base of 30000 ms gives 30010 ms.
     */
    override val timeoutMs: Int = device.baseTimeoutMs + 10

    override val priority: Int get() = 0

    override val state: PlayerState3
        get() = stateMachine.get(started)

    override fun updateState(state: PlayerState3) {
        stateMachine.set(started, state)
    }

    override fun addListener(listener: PlayerListener2) {
        stateMachine.addListener(listener)
    }

    override suspend fun awaitStatus(): Any? = device.statusTracker.await()

    override suspend fun getSessionInfo(): Any? = device.getSessionInfo()

    override suspend fun sendMessage(message: String): Any? = device.sendMessage(message)

    /**
     * Order matters: reset and stop any previous attempt, publish the new attempt under the lock,
     * only then start acquiring leases, and finally check that this attempt still owns the
     * connection before keeping the result.
     */
    override suspend fun connect(callType: CallType, params: ConnectParams) {
        // Snapshot first, because resetSession clears `attempt` and the old leases could no longer
        // be found afterwards.
        val previousAttempt = mutex.withLock { attempt }
        try {
            resetSession()
        } finally {
            // Runs even if resetSession threw or the caller is cancelled, so the previous
            // attempt's leases are always released.
            withContext(NonCancellable) {
                previousAttempt?.let { stopAttempt(it) }
            }
        }

        val attempt = ConnectionState2()
        debugClient.track(attempt)
        // Built from the caller's context, so the deferred is a child of the caller's job and
        // cancelling the caller cancels lease acquisition.
        val scope = CoroutineScope(coroutineContext)
        lateinit var connectJob: Deferred<RelayV2ConnectResult>
        // LAZY keeps it from running until it is stored on the attempt under the lock; otherwise a
        // concurrent reset could miss cancelling it.
        connectJob = scope.async(start = CoroutineStart.LAZY) {
            val runtimeLease = loaderFactory.acquire(callType, params)
            val sessionLease = try {
                runtimeLease?.let { sessionHandler.open(it, attempt) }
            } catch (e: Throwable) {
                // The result never reaches the attempt when opening the session fails, so the
                // runtime lease must be released here.
                withContext(NonCancellable) { runtimeLease?.let { loaderFactory.release(it) } }
                throw e
            }
            RelayV2ConnectResult(runtimeLease, sessionLease)
        }
        mutex.withLock {
            attempt.connectJob = connectJob
            this.attempt = attempt
            connected = false
            started = true
            updateState(PlayerState3.Connecting)
        }
        connectJob.start()

        val result = try {
            connectJob.await()
        } catch (e: CancellationException) {
            // releaseAttempt returns true if this attempt was still current, so the cancellation
            // propagates; false means a newer connect or reset took over and this call ends
            // quietly.
            if (withContext(NonCancellable) { releaseAttempt(attempt, e) }) {
                throw e
            }
            return
        } catch (e: Throwable) {
            // Passing the attempt limits the reset to Error to the case where this attempt is
            // still current.
            withContext(NonCancellable) { resetSession(PlayerState3.Error, attempt) }
            throw e
        }

        var failedKey: String? = null
        var succeeded = false
        var owned = true
        mutex.withLock {
            // Owned only if no reset cleared `attempt` and the connect job was not replaced while
            // awaiting.
            if (this.attempt === attempt && attempt.connectJob === connectJob) {
                attempt.connectJob = null
                val runtimeLease = result.runtimeLease
                attempt.runtimeLease = runtimeLease
                val sessionLease = result.sessionLease
                attempt.sessionLease = sessionLease
                if (runtimeLease == null) {
                    this.attempt = null
                    connected = false
                    updateState(PlayerState3.Error)
                } else if (sessionLease == null) {
                    this.attempt = null
                    connected = false
                    updateState(PlayerState3.Error)
                    // The endpoint key is kept for the failure dispatch below; it stays null when
                    // any link in the chain is null, and then nothing is dispatched.
                    failedKey = runtimeLease.runtime.client?.lifecycle?.state?.endpoint?.key
                } else {
                    attempt.connected = true
                    connected = true
                    updateState(PlayerState3.Connected)
                    succeeded = true
                }
            } else {
                // A superseded attempt still keeps its leases so stopAttempt at the end can
                // release them.
                attempt.runtimeLease = result.runtimeLease
                attempt.sessionLease = result.sessionLease
                owned = false
            }
        }

        // Debug and listener notifications run after the lock is released, keeping outside calls
        // out of the critical section.
        if (succeeded) {
            debugClient.markConnected(attempt)
        } else {
            val key = failedKey
            // Failures the debug client does not consume are forwarded to the listener
            if (key != null && !debugClient.handleFailure(key)) {
                FailureNotifier.dispatch(listener, key)
            }
        }

        val attemptConnected = attempt.connected
        val runtimeId = attempt.runtimeLease?.runtime?.id
        val session = attempt.sessionLease
        RelayLogger.write(
            RelayLogger.DEFAULT,
            "RelayV2 attempt: connected=$attemptConnected, runtime:$runtimeId, session:${session?.session?.lifecycle?.state}",
            null,
            6
        )

        if (owned) {
            // Without a runtime lease the session lease is also null, so there is nothing to
            // release.
            if (result.runtimeLease == null) {
                RelayLogger.error("RelayV2 runtime lease is null!", 6, null, null)
                return
            }
            val sessionLease = result.sessionLease
            if (sessionLease != null) {
                startListening(attempt, sessionLease)
                return
            }
            // A runtime lease without a session lease is released by stopAttempt.
            RelayLogger.error("RelayV2 session lease is null!", 6, null, null)
            withContext(NonCancellable) {
                stopAttempt(attempt)
            }
            return
        }

        // Reached only when another caller took over; this attempt's leases are released here.
        RelayLogger.error("RelayV2 connect job failed!", 6, null, null)
        withContext(NonCancellable) {
            stopAttempt(attempt)
        }
    }

    override suspend fun disconnect() {
        val currentAttempt = mutex.withLock {
            // Disconnecting is published only when there is an attempt; resetSession then moves it
            // to Disconnected.
            attempt.also { if (it != null) updateState(PlayerState3.Disconnecting) }
        }
        try {
            resetSession(PlayerState3.Disconnected)
            device.disconnect()
        } finally {
            withContext(NonCancellable) {
                stopAttempt(currentAttempt)
            }
        }
    }

    /**
     * Checks run in order: device-forwarded commands, hangup, audio-only, then commands that need
     * a live session.
     */
    override suspend fun handleCommand(command: PlayerCommand) {
        if (command is PassThroughCommand || command is ForwardedCommand) {
            device.handleCommand(command)
            return
        }
        if (command is HangupCommand) {
            if (command.voiceMessage != null) {
                Log2.warn(
                    RelayV2Connection::class.java,
                    "[$tag] V2 ringcall cannot carry hangup voice message (no V2 last-will support); message dropped.",
                    null,
                    2
                )
            }
            Log2.log(
                RelayV2Connection::class.java,
                RelayLogger.DEFAULT,
                "[$tag] V2 ringcall decline call, tear down prepared session.",
                2
            )
            disconnect()
            return
        }
        if (command is AudioOnlyCommand) {
            Log2.warn(
                RelayV2Connection::class.java,
                "[$tag] V2 ringcall audio-only is not implemented yet; video stream stays enabled.",
                null,
                2
            )
            return
        }
        // The branches below need an established session, so they are skipped until connect
        // succeeds.
        if (!connected) {
            return
        }
        if (command is SessionToggleCommand) {
            val currentAttempt = mutex.withLock { attempt }
            val sessionLease = currentAttempt?.sessionLease
            var handled = false
            if (currentAttempt != null && sessionLease != null) {
                // A false result from the bridge, or no attempt or session, sets the state to
                // Error.
                handled = eventBridge.apply(currentAttempt, sessionLease, command.enabled)
            }
            if (!handled) {
                updateState(PlayerState3.Error)
            }
            return
        }

        // No error with a drop reason is only logged; no error and no reason means success; any
        // error resets to Error and stops the attempt.
        val result = sessionHandler.send(command)
        if (result.error == null) {
            val reason = result.dropReason ?: return
            Log2.warn(RelayV2Connection::class.java, "[$tag] V2 dropped command ${command.name}: $reason", null, 2)
            return
        }
        val failedAttempt = mutex.withLock { attempt }
        try {
            resetSession(PlayerState3.Error)
        } finally {
            withContext(NonCancellable) {
                stopAttempt(failedAttempt)
            }
        }
    }

    /**
     * Returns whether this attempt still owned the connection. Cleanup failures of an owned
     * attempt are added as suppressed to the cancellation that connect rethrows; otherwise they
     * are thrown directly.
     */
    private suspend fun releaseAttempt(attempt: ConnectionState2, cancellation: CancellationException): Boolean {
        val owned = mutex.withLock {
            if (this.attempt !== attempt) {
                false
            } else {
                this.attempt = null
                attempt.connectJob = null
                connected = false
                updateState(PlayerState3.Disconnected)
                true
            }
        }
        RelayLogger.print(6, "RelayV2 owned:$owned", null)
        try {
            stopAttempt(attempt)
        } catch (e: Throwable) {
            if (!owned) {
                throw e
            }
            if (e !== cancellation) {
                cancellation.addSuppressed(e)
            }
        }
        return owned
    }

    /**
     * Called by the listening job when listen returns or fails. It tears down only if this attempt
     * and job are still current, so it leaves alone an attempt already cleared by resetSession.
     */
    private suspend fun finishListening(
        attempt: ConnectionState2,
        listeningJob: Job,
        sessionLease: SessionLease,
        nextState: PlayerState3
    ) {
        // NonCancellable so the ownership check and state change still happen if the listening job
        // is being cancelled.
        val owned = withContext(NonCancellable) {
            mutex.withLock {
                if (this@RelayV2Connection.attempt !== attempt || attempt.listeningJob !== listeningJob) {
                    false
                } else {
                    attempt.listeningJob = null
                    this@RelayV2Connection.attempt = null
                    connected = false
                    updateState(nextState)
                    true
                }
            }
        }
        if (!owned) {
            return
        }
        debugClient.untrack(attempt)
        var failure: Throwable? = null
        // Release failures are only logged, because the listening job has no caller to receive
        // them.
        withContext(NonCancellable) {
            try {
                sessionHandler.release(sessionLease)
                attempt.runtimeLease?.let { loaderFactory.release(it) }
            } catch (e: Throwable) {
                failure = e
            }
        }
        val error = failure
        if (error != null) {
            RelayLogger.printTagged(
                6,
                null,
                "[$tag] Failed to finish V2 listening teardown: ${error.stackTraceToString()}",
                null
            )
        }
    }

    /**
     * Keeps the first failure and attaches later ones as suppressed; for example, errors A then B
     * yield A with B suppressed.
     */
    private fun mergeFailure(current: Throwable?, next: Throwable): Throwable {
        if (current == null) {
            return next
        }
        if (current !== next) {
            current.addSuppressed(next)
        }
        return current
    }

    suspend fun startListening(attempt: ConnectionState2, sessionLease: SessionLease) {
        // Detached from the caller's job so the listener outlives the connect call
        val scope = CoroutineScope(coroutineContext.minusKey(Job))
        lateinit var listeningJob: Job
        // LAZY so the job is recorded on the attempt before it runs; the body uses `listeningJob`
        // for the identity check in finishListening.
        listeningJob = scope.launch(start = CoroutineStart.LAZY) {
            var nextState = PlayerState3.Disconnected
            try {
                sessionHandler.listen(sessionLease)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other listen failure makes the teardown move to Error instead of
                // Disconnected.
                nextState = PlayerState3.Error
            }
            finishListening(attempt, listeningJob, sessionLease, nextState)
        }
        val installed = mutex.withLock {
            if (this.attempt === attempt && attempt.connected) {
                attempt.listeningJob = listeningJob
                true
            } else {
                false
            }
        }
        if (installed) {
            listeningJob.start()
            return
        }
        // Not installed because the attempt was replaced or never connected; the job has not
        // started, so cancelling it means its body never runs.
        listeningJob.cancelAndJoin()
    }

    /**
     * Each step runs even if an earlier one fails; the first failure is thrown at the end with the
     * rest suppressed.
     */
    suspend fun stopAttempt(attempt: ConnectionState2?) {
        if (attempt == null) {
            RelayLogger.error("RelayV2 skip stop attempt res: attempt is null!", 6, null, null)
            return
        }
        var failure: Throwable? = null
        try {
            eventBridge.stop(attempt, null)
        } catch (e: Throwable) {
            failure = mergeFailure(failure, e)
        }
        val sessionLease = attempt.sessionLease
        if (sessionLease != null) {
            try {
                sessionHandler.release(sessionLease)
            } catch (e: Throwable) {
                failure = mergeFailure(failure, e)
            }
        }
        val runtimeLease = attempt.runtimeLease
        if (runtimeLease != null) {
            try {
                loaderFactory.release(runtimeLease)
            } catch (e: Throwable) {
                failure = mergeFailure(failure, e)
            }
        }
        failure?.let { throw it }
    }

    /**
     * With abortAttempt set, the reset happens only if that exact attempt is still current, and
     * nextState is applied only when a reset happens.
     */
    suspend fun resetSession(nextState: PlayerState3? = null, abortAttempt: ConnectionState2? = null) {
        val context = coroutineContext
        val callerJob = context[Job]
        var failure: Throwable? = null
        withContext(NonCancellable) {
            val previous = mutex.withLock {
                val current = attempt
                if (current == null || (abortAttempt != null && current !== abortAttempt)) {
                    null
                } else {
                    attempt = null
                    connected = false
                    if (nextState != null) {
                        updateState(nextState)
                    }
                    current
                }
            }
            if (previous != null) {
                try {
                    previous.connectJob?.cancel()
                    // The caller's own job is skipped because joining it from inside itself would
                    // wait forever.
                    previous.listeningJob?.takeIf { it !== callerJob }?.cancelAndJoin()
                } catch (e: Throwable) {
                    failure = e
                }
            }
        }

        // Cleanup runs first; then a cancellation of the caller wins, carrying any cleanup failure
        // as suppressed, and otherwise the cleanup failure is thrown.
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
}
