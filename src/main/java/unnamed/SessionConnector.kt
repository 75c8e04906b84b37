/*
 * Drives a channel connection through connect, authenticate and retry cycles, recording each phase
 * in a lifecycle state machine. connectWithRetries and runSession loop over attempts. Each attempt
 * waits in scheduleRetry, runs connect and authenticate steps through runSafely, and falls back to
 * reconnect when a step fails. reconnect keeps its in-flight result in sessionFlow, guarded by
 * mutex, and closeSession clears it so the next reconnect starts fresh. Incoming packets go
 * through deliverPending to the first handler that returns a result. disconnect sets closing,
 * which the retry loops check to stop early, then cancels the workers and resets the state
 * machine.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

class SessionConnector(
    val connection: ChannelConnection,
    val resolver: ClientContext,
    val listener: MessageListener?,
    val config: SessionConfig,
    val clock: Clock2,
    val options: SessionOptions,
    val onReady: (suspend (Boolean) -> Unit)?
) {
    val lifecycleOwner: ChannelConnection? = connection

    /**
     * Falls back to a fresh ConnectionLifecycle when the connection exposes none, so state updates
     * always have a target.
     */
    val stateMachine = connection.getLifecycle() ?: ConnectionLifecycle(8)
    val mutex = Mutex()

    var sessionJob: ResultChannel? = null
    var sendJob: ActiveJob? = null
    var receiveJob: ActiveJob? = null
    var readerJob: FutureHandle? = null
    var pingJob: ActiveJob? = null
    var watchdogJob: ActiveJob? = null
    var retryJob: ActiveJob? = null

    /**
     * Elapsed-clock time of the last successful authentication, set only on success in the two
     * retry loops.
     */
    var lastActivityTime: Long = 0L
    var lastError: ProtocolStateException? = null
    var needsReset: Boolean = false
    var sessionFlow: ResultChannel? = null
    /**
     * Set by disconnect and never cleared here; the retry loops and closeChannel read it to stop
     * early.
     */
    var closing: Boolean = false
    val timeoutMillis: Long = 15000L

    suspend fun connectWithRetries(): Boolean {
        // Without a lifecycle owner the connection handles the handshake itself
        if (lifecycleOwner == null) {
            if (!connection.isConnected()) {
                if (!connection.connect()) return false
            }
            return connection.authenticate()
        }
        var attempt = 0
        while (true) {
            // Four attempts at most: attempts 0 through 3 run, and the pass with attempt 4 closes
            // the lifecycle and gives up.
            if (attempt >= 4) {
                stateMachine.set(ConnectionState2.Closed, 0)
                return false
            }
            if (closing) return false
            // The first attempt runs immediately, while later ones first wait in scheduleRetry and
            // drop any stored reconnect result so the reconnect below starts a new one.
            if (attempt > 0) {
                if (!scheduleRetry(attempt)) return false
                closeSession()
            }
            stateMachine.set(ConnectionState2.Connecting, attempt)
            val connected = runSafely(SessionStep(this, null, 1))
            // A disconnect during the connect step takes precedence over that step's result.
            if (closing) return false
            var authenticated = false
            if (connected) {
                stateMachine.set(ConnectionState2.Authenticating, attempt)
                authenticated = runSafely(SessionStep(this, null, 0))
            }
            if (authenticated && !closing) {
                stateMachine.clearErrors()
                stateMachine.set(ConnectionState2.Connected, 0)
                // Clears the stored reconnect result so the next reconnect call runs anew instead
                // of returning an old value.
                closeSession()
                needsReset = false
                lastActivityTime = (clock as ProviderAdapter).getElapsedMillis()
                return true
            }
            // If the connection's lifecycle is already closed, the loop stops with Closed instead
            // of reconnecting and trying again.
            if (!closing && lifecycleOwner != null && lifecycleOwner.getLifecycle()?.isClosed == true) {
                Logger.warn(
                    SessionConnector::class.java,
                    "V5 session terminated by server; aborting in-place retries (attempt=$attempt), caller must rebuild the channel with a fresh ticket"
                )
                stateMachine.set(ConnectionState2.Closed, 0)
                return false
            }
            if (!closing) {
                if (!reconnect(true)) return false
            }
            // Retrying is published with the next attempt number only while another attempt
            // remains; after attempt 3 the loop goes straight to the Closed branch.
            if (attempt < 3) {
                stateMachine.set(ConnectionState2.Retrying, attempt + 1)
            }
            attempt++
        }
    }

    /**
     * Unlike connectWithRetries, each of its three attempts waits in scheduleRetry first, and
     * attempts are numbered from 1. onReady is told true before the loop, and the finally block
     * launches a detached task on every exit, including cancellation.
     */
    suspend fun runSession(): Boolean {
        onReady?.invoke(true)
        try {
            val maxAttempts = 3
            var attempt = 0
            while (attempt < maxAttempts) {
                val current = attempt + 1
                stateMachine.set(ConnectionState2.Retrying, current)
                if (!scheduleRetry(current)) return false
                closeSession()
                stateMachine.set(ConnectionState2.Connecting, current)
                val connected = runSafely(SessionStep(this, null, 3))
                var authenticated = false
                if (connected) {
                    stateMachine.set(ConnectionState2.Authenticating, current)
                    authenticated = runSafely(SessionStep(this, null, 2))
                }
                if (authenticated && !closing) {
                    stateMachine.clearErrors()
                    stateMachine.set(ConnectionState2.Connected, 0)
                    closeSession()
                    needsReset = false
                    lastActivityTime = (clock as ProviderAdapter).getElapsedMillis()
                    return true
                }
                if (!closing && lifecycleOwner != null && lifecycleOwner.getLifecycle()!!.isClosed) {
                    return false
                }
                if (!closing) {
                    if (!reconnect(true)) return false
                }
                attempt++
            }
            return false
        } finally {
            ScreenJob.runIn(DetachedContext, SessionTask(this, null, 1))
        }
    }

    /**
     * Handlers are tried in list order and the first non-null result wins; with no match a default
     * HandleResult is used. Replies are sent before the close check, so they go out even when the
     * session closes, while messages reach the listener only when it stays open.
     */
    suspend fun deliverPending(packet: DecodedPacket, result: ResultChannel?) {
        var handled: HandleResult? = null
        for (handler in resolver.handlers as List<PacketHandler>) {
            handled = handler.handle(packet)
            if (handled != null) break
        }
        val outcome = handled ?: HandleResult(11, null, null)
        for (reply in outcome.replies) {
            connection.send(reply as DecodedPacket)
        }
        if (outcome.closeSession) {
            result?.complete(ClosedSignal)
            if (lifecycleOwner == null) {
                connection.close()
            } else {
                // Closed is forced after the reconnect whatever that reconnect returned.
                reconnect(disconnect = true)
                stateMachine.set(ConnectionState2.Closed, 0)
            }
            return
        }
        for (message in outcome.messages) {
            listener?.onMessage(message as InboundMessage)
        }
    }

    /**
     * Snapshots the three jobs, clears the fields, then cancels all of them and waits for all to
     * finish; watchdog, reader and retry jobs are handled elsewhere.
     */
    suspend fun cancelWorkers() {
        val jobs = ArrayUtils.listOf(sendJob, receiveJob, pingJob)
        sendJob = null
        receiveJob = null
        pingJob = null
        for (job in jobs) {
            job.cancel(null)
        }
        CoroutineCollections.awaitAll(jobs)
    }

    suspend fun closeSession() {
        mutex.lock()
        try {
            sessionFlow = null
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * CancellationException is rethrown so coroutine cancellation still propagates; any other
     * failure is recorded on the state machine as a connection error and reported as false.
     */
    suspend fun runSafely(action: Action2): Boolean {
        return try {
            action.invoke()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            stateMachine.fail(ErrorDetails.ConnectionError.getCode(), error.message, null)
            false
        }
    }

    suspend fun closeChannel() {
        if (lifecycleOwner == null) {
            connection.execute(ConnectorCallback(this, 18))
            return
        }
        // Acts only on a Connected session that is not closing; otherwise it returns without doing
        // anything.
        if ((stateMachine.current as LifecycleSnapshot).state != ConnectionState2.Connected || closing) {
            return
        }
        // Cleared first so only an error stored during this run is rethrown after the cleanup in
        // finally; a session that is closing suppresses it.
        lastError = null
        try {
            ScopeBuilder.runScoped(ScopedTask(this, null, 4))
        } finally {
            watchdogJob?.cancel(null)
            watchdogJob = null
            cancelWorkers()
            sessionJob = null
        }
        if (!closing) {
            val error = lastError
            if (error != null) throw error
        }
    }

    /**
     * closing is set first so the retry loops stop. Then the pending session result is completed
     * with ClosedSignal, reader and retry jobs are cancelled, and workers are awaited before the
     * state machine is cleared and set to Closed.
     */
    suspend fun disconnect() {
        closing = true
        stateMachine.set(ConnectionState2.Disconnecting, 0)
        sessionJob?.complete(ClosedSignal)
        readerJob?.let { ContextLauncher.cancel(it) }
        readerJob = null
        retryJob?.let { ContextLauncher.cancel(it) }
        retryJob = null
        cancelWorkers()
        reconnect(false)
        stateMachine.clear()
        stateMachine.set(ConnectionState2.Closed, 0)
    }

    /**
     * Only the caller that creates sessionFlow runs the ReconnectTask, while other callers await
     * the same ResultChannel. The flow stays set after completion, so later calls get the same
     * result until closeSession clears it.
     */
    suspend fun reconnect(resetAttempts: Boolean = false, disconnect: Boolean = false): Boolean {
        // Concurrent callers share the result of a reconnect already in progress
        var created = false
        val flow: ResultChannel
        mutex.lock()
        try {
            var current = sessionFlow
            if (current == null) {
                current = ResultChannel()
                sessionFlow = current
                created = true
            }
            flow = current
        } finally {
            mutex.unlock(null)
        }
        if (!created) {
            return flow.await() as Boolean
        }
        val result = ScreenJob.runIn(DetachedContext, ReconnectTask(disconnect, this, resetAttempts, null)) as Boolean
        flow.complete(result)
        return result
    }

    /**
     * Publishes Retrying, then waits on a task launched in the caller's scope, exposed as retryJob
     * so disconnect can cancel it. A false return means a disconnect happened or the task was
     * cancelled, which tells the loop to stop.
     */
    suspend fun scheduleRetry(attempt: Int): Boolean {
        stateMachine.set(ConnectionState2.Retrying, attempt)
        val job = ScreenJob.launch(ScopeBuilder.scopeOf(coroutineContext), SessionTask(this, null, 2))
        retryJob = job
        job.join()
        retryJob = null
        return !(closing || job.isCancelled)
    }
}
