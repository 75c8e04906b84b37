/*
 * Wraps a relay media source and runs its connection lifecycle as a series of attempts. connect
 * builds a ConnectionState2 with its own supervisor scope, opens a runtime and packet session in a
 * lazily started job, then binds playback, marks tracker events and starts a listening job. The
 * fields activeDescription, sessionReady and connectStarted are written under descriptorCache,
 * teardownMutex orders connect against stop, and each attempt's own mutex guards its release.
 * Stale coroutines compare their attempt and jobs by identity with the current ones, and release
 * what they opened once they are replaced. A reconnect reason from a send, or the end of
 * listening, starts runRecovery, which retries on fresh attempts with backoff and sets Error once
 * the retries run out.
 */
package unnamed

import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class Player(
    private val delegate: RelayMediaSource,
    private val name: String,
    private val productMapper: SuspendProductMapper,
    private val fileLoader: FileLoader?,
    tracker: RelayTracker,
) : MediaSource {

    /**
     * Waits between recovery retries, given the milliseconds taken from BACKOFF_DELAYS.
     */
    private val backoffDelay: suspend (Long) -> Unit = { delay(it) }
    /**
     * connect registers each new attempt here and records success with markConnected. On failure,
     * a failure code goes here first, and an error prompt appears only when this returns false.
     */
    private val attemptRegistry = Token(tracker, "Exampleco.Relay", false)
    /**
     * The attempt the player currently owns, or null when idle. Coroutines compare their attempt
     * to it by identity to learn whether they are still current.
     */
    private var activeDescription: ConnectionState2? = null
    /**
     * Held only for short swaps of shared state and attempt job fields. Teardown and session I/O
     * run outside it.
     */
    private val descriptorCache = Mutex()
    /**
     * Serializes connect's setup of a new attempt against stop's shutdown, so the two cannot
     * interleave.
     */
    private val teardownMutex = Mutex()

    /**
     * The helpers below are built on first use and all share the same delegate.
     */
    private val runtimeLoaderLazy = lazy { RuntimeLoader(delegate) }
    private val sessionEngineLazy = lazy { Owner(delegate) }
    private val emptyCallback: () -> Unit = {}
    private val stateCallback: () -> PlayerState3 = { getState() }
    private val sessionHandlerLazy = lazy { ConnectionState6(delegate) }
    private val stateHolder = lazy { StateHolder(name) }

    /**
     * True only while an attempt has a live session. Until then, session-bound commands are
     * dropped and syncMicState does nothing.
     */
    private var sessionReady = false
    private var connectStarted = false
    /**
     * These desired switches are kept here and applied again by onSessionConnected after every
     * successful connect or recovery.
     */
    private var talkEnabled = false
    private var audioPlaybackEnabled = true

    private val pendingPackets = LinkedHashMap<Any, Any>()
    private val stateLock = ReentrantLock()

    private val connectTimeoutFn: suspend () -> Unit = {}
    private val retryDelayFn: suspend () -> Unit = {}
    private val disconnectFn: suspend () -> Unit = {}
    private val maxPacketSize = delegate.basePriority + 10

    /**
     * Under descriptorCache it reads the current attempt and marks Disconnecting. Then, under
     * teardownMutex, it closes that attempt. delegate.stop runs only if closeAttempt actually
     * cleared it, so a newer connect that replaced it is left alone. The finally teardown still
     * runs if stop is cancelled, and because of attempt.released it does nothing when closeAttempt
     * already released the attempt.
     */
    override suspend fun stop() {
        val attempt = descriptorCache.withLock {
            val current = activeDescription
            if (current != null) {
                setState(PlayerState3.Disconnecting)
            }
            current
        }
        teardownMutex.withLock {
            try {
                disconnectFn()
                if (closeAttempt(PlayerState3.Disconnected, attempt, false)) {
                    delegate.stop()
                }
            } finally {
                withContext(NonCancellable) { teardown(attempt, false) }
            }
        }
    }

    override fun maxPacketSize() = maxPacketSize

    override suspend fun sendCommand(command: PlayerCommand) {
        // Talk is stored for later connects, mirrored to the session status and pushed to a live
        // session.
        if (command is RequestParams) {
            val enabled = command.enabled
            talkEnabled = enabled
            sessionStatus()?.setTalkEnabled(enabled)
            syncMicState()
            return
        }
        // A speaker command changes only the playback switch and never reaches the session.
        if (command is SpeakerStateCommand) {
            audioPlaybackEnabled = command.enabled
            applyAudioPlayback()
            return
        }
        val source = delegate
        // Mic state goes straight to the delegate's audio, starting or stopping it. This class
        // keeps no copy, so reconnects do not apply it again.
        if (command is MicStateCommand) {
            val enabled = command.enabled
            val audio = source.audio
            audio.enabled = enabled
            if (enabled) {
                audio.start()
            } else {
                audio.stop()
            }
            return
        }
        // PtzMove sets both switches and then, with no return, falls through so it is also sent
        // over the session.
        if (command is PtzMove) {
            val enabled = command.talkEnabled
            talkEnabled = enabled
            sessionStatus()?.setTalkEnabled(enabled)
            audioPlaybackEnabled = command.audioEnabled
            applyAudioPlayback()
            syncMicState()
        } else if (command is LightCommand || command is UnmappedCommand) {
            RelayLog.log(
                Player::class.java,
                LogLevel.INFO,
                "[$name] V2 has no packet mapping for ${command.type}, forward to delegate source.",
            )
            source.sendCommand(command)
            return
        }
        // Without a ready session the command is dropped without a log.
        if (!sessionReady) return
        // The attempt is read before the send, so a reconnect request for an attempt that was
        // replaced during the send starts no recovery, because recover checks identity.
        val attempt = descriptorCache.withLock { activeDescription }
        val result = sessionEngine().send(command)
        // No reconnect reason means success or a logged drop. A reconnect reason starts recovery
        // for the captured attempt.
        if (result.reconnectReason == null) {
            val reason = result.dropReason ?: return
            RelayLog.warn(Player::class.java, "[$name] V2 dropped command ${command.type}: $reason")
            return
        }
        if (attempt != null) {
            recover(attempt)
        }
    }

    override suspend fun awaitAudio() = delegate.audio.awaitReady()

    override fun sourceId() = delegate.sourceId

    /**
     * The open job is lazy and starts only after the attempt is published as current, so
     * openSession's identity check sees it. It is awaited outside teardownMutex, which lets stop
     * run while the session is opening.
     */
    override suspend fun connect(action: PlaybackAction, params: ConnectParams) {
        lateinit var attempt: ConnectionState2
        lateinit var connectJob: Deferred<OpenResult>
        teardownMutex.withLock {
            // With no arguments, clearCurrent defaults to true, so whatever attempt is current is
            // cleared and torn down without a state change.
            closeAttempt()
            val request = PlayRequest(action, params)
            val job = SupervisorJob()
            // The caller's Job is removed and the attempt's SupervisorJob is added. That makes the
            // open job a child of the attempt, so teardown cancelling attempt.job also cancels it.
            val scope = CoroutineScope(coroutineContext.minusKey(Job).plus(job))
            val created = ConnectionState2()
            created.action = action
            created.request = request
            created.scope = scope
            created.job = job
            attempt = created
            attemptRegistry.track(created)
            connectJob = scope.async(start = CoroutineStart.LAZY) { openSession(attempt, request) }
            descriptorCache.withLock {
                attempt.connectJob = connectJob
                activeDescription = attempt
                sessionReady = false
                connectStarted = true
                setState(PlayerState3.Connecting)
            }
        }
        connectJob.start()
        val result = try {
            connectJob.await()
        } catch (e: CancellationException) {
            if (withContext(NonCancellable) { finishCancelled(attempt, e) }) {
                throw e
            }
            return
        }

        var current = true
        var ready = false
        var failureCode: String? = null
        descriptorCache.withLock {
            // The result counts only if both this attempt and its connect job are still the
            // installed ones. Otherwise current becomes false and the attempt is released below.
            if (activeDescription === attempt && attempt.connectJob === connectJob) {
                attempt.connectJob = null
                val runtime = result.runtime
                attempt.runtime = runtime
                val session = result.session
                attempt.session = session
                // A missing runtime gives Error with no code. A missing session gives Error plus
                // the error code from the runtime's client, when that client is a RelayClient.
                if (runtime == null) {
                    activeDescription = null
                    sessionReady = false
                    setState(PlayerState3.Error)
                } else if (session == null) {
                    activeDescription = null
                    sessionReady = false
                    setState(PlayerState3.Error)
                    failureCode = (runtime.core.client as? RelayClient)?.lifecycle?.state?.error?.code
                } else {
                    attempt.active = true
                    sessionReady = true
                    setState(PlayerState3.Connected)
                    ready = true
                }
            } else {
                current = false
            }
        }
        // Registry calls run outside the lock. A prompt appears only for a non-null code that the
        // registry did not handle.
        if (ready) {
            attemptRegistry.markConnected(attempt)
        } else {
            val code = failureCode
            if (code != null) {
                if (!attemptRegistry.handleFailure(code)) {
                    ErrorPrompts.show(fileLoader, code)
                }
            }
        }
        if (!current) {
            // The attempt was replaced while connecting; release what it opened.
            withContext(NonCancellable) { teardown(attempt, false) }
            return
        }
        // With no runtime there is nothing to release. A runtime without a session is torn down
        // here.
        if (result.runtime == null) return
        val session = result.session ?: run {
            withContext(NonCancellable) { teardown(attempt, false) }
            return
        }
        // False means the attempt was already released, for example by stop, so binding, marking
        // and listening are skipped.
        if (!bindPlayback(attempt)) return
        onSessionConnected(attempt)
        startListening(attempt, session)
    }

    override fun getState(): PlayerState3 = stateHolder.value.current(connectStarted)

    /**
     * Besides updating the holder, it mirrors the state name into a registered session status.
     * streamingSince is stamped only on a transition into "Streaming", so repeated Streaming
     * updates keep the first time.
     */
    override fun setState(state: PlayerState3) {
        stateHolder.value.update(connectStarted, state)
        val status = sessionStatus()
        if (status != null) {
            val stateName = state.name
            val previous = status.stateName.get() as String?
            status.stateName.set(stateName)
            if (stateName == "Streaming" && previous != "Streaming") {
                status.streamingSince.set(status.clock())
            }
        }
    }

    override fun addListener(listener: PlayerCallback) {
        stateHolder.value.addListener(listener)
    }

    override suspend fun mediaInfo() = delegate.mediaInfo()

    override suspend fun query(key: String) = delegate.query(key)

    /**
     * Disabling also stops the delegate's player through AudioController. Enabling only sets the
     * flag and starts nothing here.
     */
    private fun applyAudioPlayback() {
        val enabled = audioPlaybackEnabled
        val source = delegate
        source.audioPlaybackEnabled = enabled
        if (!enabled) {
            (source.playerHolder.value as AudioController).setPlaying(false)
        }
        RelayLog.log(
            RelayMediaSource::class.java,
            LogLevel.INFO,
            source.logPrefix() + " setAudioPlaybackEnabled: " + enabled,
        )
    }

    /**
     * Each mark flag on the delegate limits its tracker call to once until resetReporting clears
     * the flags, so a recovery in the same run does not report the start again.
     */
    private suspend fun onSessionConnected(attempt: ConnectionState2) {
        applyAudioPlayback()
        val source = delegate
        val tracker = source.tracker
        if (!source.startMarked) {
            source.startMarked = true
            tracker.markStart("Exampleco.Relay")
        }
        if (!source.videoMarked) {
            source.videoMarked = true
            tracker.markVideo()
        }
        if (!source.audioMarked) {
            source.audioMarked = true
            tracker.markAudio()
        }
        // The request is passed when set, and the attempt itself otherwise.
        source.onRelayStarted(attempt.request ?: attempt)
        syncMicState()
    }

    /**
     * Talk is applied only with a ready, current session. A false from applyTalk sets Error but
     * leaves the session open.
     */
    private suspend fun syncMicState() {
        val attempt = descriptorCache.withLock { activeDescription }
        val session = attempt?.session
        if (!sessionReady || attempt == null || session == null) return
        if (!sessionHandlerLazy.value.applyTalk(attempt, session, talkEnabled)) {
            setState(PlayerState3.Error)
        }
    }

    /**
     * A null runtime from prepare gives (null, null). The runtime is installed only if the attempt
     * is still current. If it was replaced, the runtime is released here and returned with a null
     * session.
     */
    private suspend fun openSession(attempt: ConnectionState2, request: PlayRequest): OpenResult {
        val runtime = runtimeLoader().prepare(request.action, request.params, attempt)
            ?: return OpenResult(null, null)
        val installed = descriptorCache.withLock {
            if (activeDescription !== attempt) {
                false
            } else {
                attempt.runtime = runtime
                true
            }
        }
        if (!installed) {
            runtimeLoader().release(runtime)
            return OpenResult(runtime, null)
        }
        // Only Play registers a RuntimeListener and passes a recovery callback, so other actions
        // open without automatic reconnect.
        if (request.action == PlaybackAction.Play) {
            runtime.core.client.addListener(RuntimeListener(attempt, this))
        }
        // The state callback forwards states only while this attempt is current. The activity
        // probe reads attempt.active, which recover sets to false.
        val session = sessionEngine().open(
            runtime,
            { state: PlayerState3 -> if (activeDescription === attempt) setState(state) },
            { attempt.active },
            timestampSource(attempt, request),
            if (request.action == PlaybackAction.Play) {
                suspend { recover(attempt) }
            } else {
                null
            },
            StreamProfile.DEFAULT,
            LogLevel.DEBUG,
        )
        return OpenResult(runtime, session)
    }

    private fun sessionEngine() = sessionEngineLazy.value

    /**
     * The status is looked up on every call, from the delegate's source id and a key taken from
     * name. It may be null, and callers then skip status updates.
     */
    private fun sessionStatus(): SessionStatus? {
        val key = StringHelpers.afterLast('_', name, name)
        return SessionStatusRegistry.find(delegate.sourceId, key)
    }

    private fun runtimeLoader() = runtimeLoaderLazy.value

    private suspend fun isCurrentLocked(attempt: ConnectionState2, request: PlayRequest, job: Job): Boolean {
        return descriptorCache.withLock { isCurrent(attempt, request, job) }
    }

    /**
     * All three must match. A replacement, a stop or a different recovery job makes an older
     * recovery loop exit at its next check.
     */
    private fun isCurrent(attempt: ConnectionState2, request: PlayRequest, job: Job): Boolean {
        return activeDescription === attempt && attempt.request === request && attempt.recoveryJob === job
    }

    /**
     * Marking the request abandoned stops any later recover call from restarting recovery for it.
     * Teardown with notifyDelegate true sends the delegate its release and stop callbacks and
     * resets the reporting flags.
     */
    private suspend fun failRecovery(attempt: ConnectionState2, request: PlayRequest, job: Job) {
        val failed = descriptorCache.withLock {
            if (isCurrent(attempt, request, job) && !request.abandoned) {
                request.abandoned = true
                attempt.recoveryJob = null
                activeDescription = null
                sessionReady = false
                setState(PlayerState3.Error)
                true
            } else {
                false
            }
        }
        if (!failed) return
        withContext(NonCancellable) { teardown(attempt, true) }
    }

    /**
     * The job runs in a scope without the caller's Job, so it is not a child of the failing send
     * or listening coroutine. lateinit lets the body pass its own job to runRecovery.
     */
    private suspend fun recover(attempt: ConnectionState2) {
        val request = attempt.request ?: return
        val scope = CoroutineScope(coroutineContext.minusKey(Job))
        lateinit var recoveryJob: Job
        recoveryJob = scope.launch(start = CoroutineStart.LAZY) {
            runRecovery(attempt, request, recoveryJob)
        }
        // The job is installed only when the attempt is current, has no recovery running and its
        // request is not abandoned, so duplicate reconnect signals start a single loop.
        val install = descriptorCache.withLock {
            if (activeDescription === attempt && attempt.recoveryJob == null && !request.abandoned) {
                attempt.recoveryJob = recoveryJob
                attempt.active = false
                sessionReady = false
                setState(PlayerState3.Connecting)
                true
            } else {
                false
            }
        }
        if (install) {
            recoveryJob.start()
            return
        }
        // The lazy job never started, so cancelling it discards the body unrun.
        recoveryJob.cancelAndJoin()
    }

    /**
     * Holding the attempt mutex keeps binding from racing teardown. Play binds with RelayV2Pts
     * timestamps and other actions with Legacy.
     */
    private suspend fun bindPlayback(attempt: ConnectionState2): Boolean {
        val source = delegate
        return attempt.mutex.withLock {
            if (attempt.released) {
                return@withLock false
            }
            val mode = if (attempt.action == PlaybackAction.Play) TimestampMode.RelayV2Pts else TimestampMode.Legacy
            source.bindRelay(attempt.request ?: attempt, attempt, mode, true)
            true
        }
    }

    /**
     * listen returns when the session ends, and onListeningEnded may then start recovery. The job
     * is installed only while the attempt is current and active, and otherwise it is cancelled
     * unstarted.
     */
    private suspend fun startListening(attempt: ConnectionState2, session: PacketSession) {
        val scope = CoroutineScope(coroutineContext.minusKey(Job))
        lateinit var listeningJob: Job
        listeningJob = scope.launch(AttemptContext(attempt), CoroutineStart.LAZY) {
            sessionEngine().listen(session)
            onListeningEnded(attempt, listeningJob)
        }
        val install = descriptorCache.withLock {
            if (activeDescription === attempt && attempt.active) {
                attempt.listeningJob = listeningJob
                true
            } else {
                false
            }
        }
        if (install) {
            listeningJob.start()
            return
        }
        listeningJob.cancelAndJoin()
    }

    /**
     * Any teardown failure is captured in the Result instead of thrown, so a failed release does
     * not end the retry loop.
     */
    private suspend fun resetForRetry(attempt: ConnectionState2, job: Job): Result<Unit> {
        return withContext(NonCancellable) {
            runCatching { teardown(attempt, false) }
        }
    }

    /**
     * The released flag under the attempt mutex makes the release steps run once per attempt.
     * Cancelling attempt.job also cancels the open coroutine. Each step has its own try, so later
     * steps still run, and the first failure is thrown with the others suppressed.
     */
    private suspend fun teardown(attempt: ConnectionState2?, notifyDelegate: Boolean) {
        if (attempt == null) return
        var failure: Throwable? = null
        attempt.mutex.withLock {
            if (!attempt.released) {
                attempt.released = true
                attempt.job?.cancel(null)
                attempt.job = null
                try {
                    sessionHandlerLazy.value.detach(attempt, null)
                } catch (e: Throwable) {
                    failure = mergeFailure(failure, e)
                }
                var closed = false
                val session = attempt.session
                if (session != null) {
                    try {
                        closed = sessionEngine().close(session)
                    } catch (e: Throwable) {
                        failure = mergeFailure(failure, e)
                    }
                }
                // The runtime is released on its own only when the session did not close it.
                val runtime = attempt.runtime
                if (!closed && runtime != null) {
                    try {
                        runtimeLoader().release(runtime)
                    } catch (e: Throwable) {
                        failure = mergeFailure(failure, e)
                    }
                }
            }
        }
        // The delegate callbacks run on every call that passes true, even if the attempt was
        // already released. Only failRecovery and finishCancelled pass true.
        if (notifyDelegate) {
            try {
                delegate.onRelayReleased(attempt.request ?: attempt)
            } catch (e: Throwable) {
                failure = mergeFailure(failure, e)
            }
            try {
                resetReporting(attempt)
            } catch (e: Throwable) {
                failure = mergeFailure(failure, e)
            }
        }
        val error = failure
        if (error != null) {
            throw error
        }
    }

    /**
     * Clearing the mark flags lets the next onSessionConnected report start, video and audio
     * again.
     */
    private suspend fun resetReporting(attempt: ConnectionState2?) {
        if (attempt == null) return
        val source = delegate
        source.startMarked = false
        source.videoMarked = false
        source.audioMarked = false
        source.firstFrameMarked = false
        source.streamingMarked = false
        val tracker = source.tracker
        tracker.report(TrackerEvent(tracker.sessionId as String, null))
        source.onRelayStopped(attempt.request ?: attempt)
    }

    /**
     * The target is cleared only if it is still current, and the return says whether that
     * happened. Teardown of the target runs either way. The body runs under NonCancellable, so
     * cleanup finishes for a cancelled caller. The caller's cancellation is then rethrown with any
     * teardown failure suppressed.
     */
    private suspend fun closeAttempt(
        state: PlayerState3? = null,
        attempt: ConnectionState2? = null,
        clearCurrent: Boolean = attempt == null,
    ): Boolean {
        // The caller's context is captured before NonCancellable, so ensureActive checks the
        // caller's job.
        val context = coroutineContext
        var failure: Throwable? = null
        var closed = false
        withContext(NonCancellable) {
            try {
                val target = descriptorCache.withLock {
                    val target = if (clearCurrent) activeDescription else attempt
                    if (target != null && activeDescription === target) {
                        activeDescription = null
                        sessionReady = false
                        if (state != null) {
                            setState(state)
                        }
                        closed = true
                    }
                    target
                }
                teardown(target, false)
            } catch (e: Throwable) {
                logTeardownFailure("close", e)
                failure = e
            }
        }
        val cancellation = try {
            context.ensureActive()
            null
        } catch (e: CancellationException) {
            e
        }
        if (cancellation != null) {
            val error = failure
            if (error != null && error !== cancellation) {
                cancellation.addSuppressed(error)
            }
            throw cancellation
        }
        val error = failure
        if (error != null) {
            throw error
        }
        return closed
    }

    /**
     * It returns whether this call cleared the current attempt. A teardown failure is thrown only
     * when it did not; otherwise the failure is added to the cancellation cause.
     */
    private suspend fun finishCancelled(attempt: ConnectionState2, cause: CancellationException): Boolean {
        val cleared = descriptorCache.withLock {
            if (activeDescription === attempt) {
                activeDescription = null
                attempt.connectJob = null
                sessionReady = false
                setState(PlayerState3.Disconnected)
                true
            } else {
                false
            }
        }
        try {
            teardown(attempt, true)
        } catch (e: Throwable) {
            if (!cleared) {
                throw e
            }
            if (e !== cause) {
                cause.addSuppressed(e)
            }
        }
        return cleared
    }

    /**
     * Only the installed listening job of the current attempt starts recovery. A job ended by
     * tearing down a replaced attempt does nothing.
     */
    private suspend fun onListeningEnded(attempt: ConnectionState2, job: Job) {
        val ended = withContext(NonCancellable) {
            descriptorCache.withLock {
                val current = activeDescription === attempt && attempt.listeningJob === job
                if (current) {
                    attempt.listeningJob = null
                }
                current
            }
        }
        if (!ended) return
        withContext(NonCancellable) { recover(attempt) }
    }

    /**
     * Only the exception class name is logged, not its message.
     */
    private fun logTeardownFailure(stage: String, e: Throwable) {
        LogLevel.println(
            6,
            null,
            "[$name] V2 relay teardown failed during $stage: ${e::class.simpleName}",
            null,
        )
    }

    /**
     * Each pass tears down the old attempt, takes a retry slot, waits, swaps in a new attempt for
     * the same request and opens it. Three failed opens cost 1000 + 2000 + 4000 = 7000 ms of
     * waiting before the fourth pass fails the request. A success resets retryCount and ends the
     * loop.
     */
    private suspend fun runRecovery(initial: ConnectionState2, request: PlayRequest, job: Job) {
        var attempt = initial
        while (true) {
            if (!isCurrentLocked(attempt, request, job)) return
            resetForRetry(attempt, job)
            val retry = descriptorCache.withLock {
                if (!isCurrent(attempt, request, job)) {
                    null
                } else {
                    // The count lives on the request, so it spans every attempt made for it until
                    // a recovery succeeds.
                    // Counts 0, 1 and 2 wait 1000, 2000 and 4000 ms. The fourth failure gives -1
                    // and fails the request.
                    val count = request.retryCount
                    if (count >= 3) {
                        -1
                    } else {
                        request.retryCount = count + 1
                        count
                    }
                }
            } ?: return
            if (retry < 0) {
                failRecovery(attempt, request, job)
                return
            }
            backoffDelay(BACKOFF_DELAYS[retry])
            if (!isCurrentLocked(attempt, request, job)) return

            // The new attempt carries the same recovery job, so isCurrent keeps matching after the
            // swap. Its own SupervisorJob scope lets teardown cancel its open.
            val next = ConnectionState2()
            next.action = request.action
            next.request = request
            next.recoveryJob = job
            next.job = SupervisorJob()
            val context = coroutineContext.minusKey(Job)
            next.scope = CoroutineScope(context + requireNotNull(next.job))

            val previous = attempt
            val swapped = descriptorCache.withLock {
                if (!isCurrent(previous, request, job)) {
                    false
                } else {
                    // Clearing the previous attempt's recovery job stops it from matching
                    // isCurrent.
                    previous.recoveryJob = null
                    activeDescription = next
                    sessionReady = false
                    setState(PlayerState3.Connecting)
                    true
                }
            }
            if (!swapped) return
            attempt = next

            val result = openSession(next, request)
            var ready = false
            descriptorCache.withLock {
                // A partial result leaves the loop for another pass, and the next pass's
                // resetForRetry tears down what the attempt holds.
                if (isCurrent(next, request, job)) {
                    val runtime = result.runtime
                    val session = result.session
                    if (runtime != null && session != null) {
                        next.runtime = runtime
                        next.session = session
                        next.active = true
                        next.recoveryJob = null
                        request.retryCount = 0
                        sessionReady = true
                        setState(PlayerState3.Connected)
                        ready = true
                    }
                }
            }
            if (ready) {
                fileLoader?.post(RelayConnectedEvent)
                if (!bindPlayback(next)) return
                onSessionConnected(next)
                startListening(next, requireNotNull(result.session))
                return
            }
            // If the attempt was replaced during the open, no later pass will release it, so it is
            // torn down here.
            if (!isCurrentLocked(next, request, job)) {
                withContext(NonCancellable) { teardown(next, false) }
                return
            }
        }
    }

    private companion object {
        /**
         * Indexed by the retry count 0 to 2, so its length must cover runRecovery's limit of 3.
         */
        val BACKOFF_DELAYS = longArrayOf(1000L, 2000L, 4000L)

        /**
         * The first failure is kept. Later ones are added as suppressed, and the same instance is
         * skipped because Throwable.addSuppressed throws when given itself.
         */
        fun mergeFailure(first: Throwable?, next: Throwable): Throwable {
            if (first == null) {
                return next
            }
            if (first !== next) {
                first.addSuppressed(next)
            }
            return first
        }

        /**
         * For Play, the timestamps are created once per attempt and cached on it. Other actions
         * get NONE.
         */
        fun timestampSource(attempt: ConnectionState2, request: PlayRequest): TimestampSource {
            if (request.action == PlaybackAction.Play) {
                val existing = attempt.timestamps
                if (existing != null) {
                    return existing
                }
                return PlaybackTimestamps().also { attempt.timestamps = it }
            }
            return TimestampSource.NONE
        }
    }
}
