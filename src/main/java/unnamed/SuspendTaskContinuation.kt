/*
 * Runs one of several suspendable task bodies, chosen by arity (0 to 23, with any other value
 * running the last body), each written as a resumable state machine. invoke casts the incoming
 * receiver and asks create for a fresh instance of the same arity that copies the captured fields
 * and stores the receiver in syntheticReceiver or p1. It then starts that copy through
 * invokeSuspend with a successful Unit result. Each body reads label on entry, rejects unknown
 * labels, and saves what it still needs into the fields before any suspending call. When a callee
 * returns COROUTINE_SUSPENDED the body returns it too, so a later resume re-enters at the stored
 * label.
 */
package unnamed

import android.app.Activity
import android.util.Log

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import org.webrtc.VideoTrack

// Several coroutine bodies share this class; `arity` selects the one that runs.
class SuspendTaskContinuation : LambdaBase, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the running body: 0 on the first entry, then set just before each suspending
     * call to the value that the resumed entry dispatches on. Every body treats a label outside
     * its own range as a resume before invoke.
     */
    @JvmField var label: Int = 0
    /**
     * Fixed per instance and read by create, invoke and invokeSuspend. create gives the copy the
     * same arity, except that the else branch always yields 24, which invokeSuspend then routes to
     * its else body.
     */
    @JvmField val arity: Int
    /**
     * Holds the receiver that create stores for many arities. It is also reused as a slot for
     * values that must survive a suspension, such as the acked window in runChunkSender, the mutex
     * in cancelPendingCaptures or the relay event in arity 4. p1 and p2 below carry the captured
     * arguments, and p1 is likewise overwritten as a slot in several bodies.
     */
    @JvmField var syntheticReceiver: Any?
    @JvmField var p1: Any?
    @JvmField val p2: Any?

    constructor(syntheticReceiver: Any?, p1: Any?, p2: Any?, continuation: Continuation<*>?, arity: Int) : super(2, continuation) {
        // All three constructors pass 2 to LambdaBase along with the completion continuation. They
        // differ only in which of the three value fields start as null.
        this.arity = arity
        this.syntheticReceiver = syntheticReceiver
        this.p1 = p1
        this.p2 = p2
    }

    constructor(p1: Any?, p2: Any?, continuation: Continuation<*>?, arity: Int) : super(2, continuation) {
        this.arity = arity
        // Used where the body's receiver is set afterwards by create, or is not needed at all.
        this.syntheticReceiver = null
        this.p1 = p1
        this.p2 = p2
    }

    constructor(p2: Any?, continuation: Continuation<*>?, arity: Int) : super(2, continuation) {
        this.arity = arity
        this.syntheticReceiver = null
        // Used where create stores the receiver in p1 after construction, as for the chunk sender
        // and the file watcher.
        this.p1 = null
        this.p2 = p2
    }

    /**
     * Resends every unacknowledged packet of a fixed window and then waits timeoutMs, repeating
     * until the window is empty or fully acked. On the first entry it snapshots at most the first
     * 5 pending packets under the transporter lock. Later entries reuse that snapshot, so packets
     * added to pending after the snapshot are never sent by this run. The acked flags are read
     * through the same PacketMeta objects on every pass, so acks recorded elsewhere end the loop.
     */
    private fun runChunkSender(result: Result<Any?>): Any? {
        // p2 carries the transporter on every entry, both the first and the resumed ones.
        val transporter = p2 as SlidingWindowDataTransporter
        val step = label
        // Only label 0 (first entry) and label 1 (after a delay) are valid here.
        if (step != 0 && step != 1) {
            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        // First entry only: if the scope's context has a job, a CompletionHandler tied to the
        // transporter and scope is attached to it before anything is sent.
        if (step == 0) {
            result.getOrThrow()
            val scope = p1 as TaskScope
            val job = scope.coroutineContext.getEntry(JobKey.KEY) as TaskJob?
            job?.attachHandler(false, true, CompletionHandler(transporter, scope, 14))
        }
        // Both catch blocks end the run with Unit. A cancellation raised by the delay surfaces on
        // resume through result.getOrThrow inside this try, so it is logged as cancelled rather
        // than thrown.
        try {
            val window: List<*>
            if (step == 1) {
                // Restores the window saved before the delay. getOrThrow then rethrows a failed or
                // cancelled delay into the catch blocks below.
                window = syntheticReceiver as List<*>
                result.getOrThrow()
            } else {
                // The snapshot is taken under the lock, and toList copies it, so later changes to
                // pending cannot alter the window's membership.
                val lock = transporter.lock
                lock.lock()
                try {
                    val pending = transporter.pending
                    // With 8 pending packets the window is the first 5; with 3 it is all 3; with
                    // none it is empty and the loop returns Unit at once.
                    window = pending.subList(0, Math.min(5, pending.size)).toList()
                } finally {
                    lock.unlock()
                }
            }
            while (true) {
                // An empty window means there was nothing pending at snapshot time.
                if (window.isEmpty()) {
                    return Unit
                }
                // Stop once every packet of the window has been acknowledged.
                if (window.all { (it as PacketMeta).acked }) {
                    return Unit
                }
                // Only the packets still unacked are resent. Acked ones in the same window are
                // skipped on every pass.
                val notAcked = window.filter { !(it as PacketMeta).acked }
                for (entry in notAcked) {
                    val packet = entry as PacketMeta
                    val listener = transporter.listener
                    // When no listener is set, the packets are not sent, but the delay below still
                    // runs and the loop continues.
                    if (listener != null) {
                        val chunk = packet.chunk
                        // Each packet goes out as one byte array made of the chunk header followed
                        // by its payload.
                        listener.sendBytes(ByteArrayUtils.concat(chunk.header, chunk.payload))
                    }
                }
                val timeoutMs = transporter.timeoutMs
                // The scope in p1 is no longer needed after the first pass, so it is cleared,
                // while the window is kept in syntheticReceiver for the resume at label 1.
                p1 = null
                syntheticReceiver = window
                label = 1
                // If the delay finishes without suspending, the loop continues directly with the
                // same window. Otherwise the resume enters again through the label 1 branch above.
                if (Delays.delay(timeoutMs, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is logged at level 2 and treated as a normal end of the sender.
            LogHelper.print(2, "chunkSenderJob cancelled", "SlidingWindowDataTransporter")
        } catch (th2: Throwable) {
            LogHelper.log(2, null, "chunkSenderJob run fail. cause: $th2", "SlidingWindowDataTransporter")
        }
        return Unit
    }

    /**
     * Takes the queue's suspending mutex, then completes every queued CaptureRequest exceptionally
     * with a ResetException, so that waiters see the reset rather than hanging. The mutex and
     * queue are saved in syntheticReceiver and p1 before lock is called, so the resume at label 1
     * can finish the drain with the same objects.
     */
    private fun cancelPendingCaptures(result: Result<Any?>): Any? {
        val step = label
        val captureRequestQueue: deviceServiceView2
        val mutex: SuspendMutex
        if (step != 0) {
            if (step != 1) {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            captureRequestQueue = p1 as deviceServiceView2
            mutex = syntheticReceiver as SuspendMutex
            // A failed lock surfaces here, before the try below, so in that case neither the drain
            // nor the unlock runs.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            captureRequestQueue = p2 as deviceServiceView2
            mutex = captureRequestQueue.mutex
            // Saved before the lock call because lock may suspend and this frame's locals do not
            // survive the suspension.
            syntheticReceiver = mutex
            p1 = captureRequestQueue
            label = 1
            if (mutex.lock(this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        try {
            // Drains until the queue reports empty. poll may still yield null, which is skipped.
            while (!captureRequestQueue.requests.isEmpty()) {
                val cancelledCaptureRequest = captureRequestQueue.requests.poll() as CaptureRequest?
                if (cancelledCaptureRequest != null) {
                    // Each request's result is failed with the same message and code 3, passing
                    // null as the final argument.
                    cancelledCaptureRequest.result.completeExceptionally(
                        ResetException("Capture request is cancelled due to a reset", 3, null)
                    )
                }
            }
        } finally {
            // Unlocks even if completing a request throws, so the mutex is not left held.
            mutex.unlock(null)
        }
        return Unit
    }

    /**
     * Sends a POST to /story/moments/delete using ApiVersion.API2 and the session's user token,
     * with a DeleteMomentsRequest built from the list in p1 as the body. The response value is
     * discarded; only suspension is forwarded, and the body ends with Unit.
     */
    private fun deleteMoments(result: Result<Any?>): Any? {
        val step = label
        var bodyType: TypeRef? = null
        if (step != 0) {
            if (step != 1) {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // syntheticReceiver holds the DeviceNameApi2 and p2 holds the UserSession, both copied
            // in by create.
            val apiClient = (syntheticReceiver as DeviceNameApi2).apiClient
            val body = DeleteMomentsRequest(p1 as List<*>)
            val token = (p2 as UserSession).userToken
            // label is set before the request is built, because the execute call below is the
            // single suspension point.
            label = 1
            val httpClient = apiClient.httpClient
            val request = RequestBuilder()
            Requests.prepare(request, "/story/moments/delete", ApiVersion.API2, token)
            request.body = body
            val bodyClass = ClassInfo.classOf(DeleteMomentsRequest::class.java)
            // If the type lookup throws, bodyType stays null and bindBodyType receives only the
            // class.
            try {
                bodyType = ClassInfo.typeOf(DeleteMomentsRequest::class.java)
            } catch (e: Throwable) {
                // the body type stays unset when it cannot be resolved
            }
            Helpers.bindBodyType(bodyClass, bodyType, request)
            // The request is passed three times, as create-time defaults are applied to it with
            // RequestPlugins.DEFAULT.
            MiscUtils.applyRequestDefaults(request, RequestPlugins.DEFAULT, request, request)
            request.setMethod(HttpVerb.POST)
            val response = HttpCall(request, httpClient).execute(this)
            // A non-suspended response is replaced by Unit, so this test is true only when execute
            // suspended.
            if ((if (response !== COROUTINE_SUSPENDED) Unit else response) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        // Reached both on an immediate response and on resume at label 1 after getOrThrow
        // succeeded.
        return Unit
    }

    /**
     * Same request flow as deleteMoments, but it POSTs the ForceSwitchRequest from p1 to
     * /story/milestone/forceSwitch and binds ForceSwitchRequest as the body type. The response is
     * discarded and the result is Unit.
     */
    private fun forceSwitchMilestone(result: Result<Any?>): Any? {
        val step = label
        var bodyType: TypeRef? = null
        if (step != 0) {
            if (step != 1) {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val apiClient = (syntheticReceiver as DeviceNameApi2).apiClient
            val requestBody = p1 as ForceSwitchRequest
            val token = (p2 as UserSession).userToken
            label = 1
            val httpClient = apiClient.httpClient
            val request = RequestBuilder()
            Requests.prepare(request, "/story/milestone/forceSwitch", ApiVersion.API2, token)
            request.body = requestBody
            val bodyClass = ClassInfo.classOf(ForceSwitchRequest::class.java)
            try {
                bodyType = ClassInfo.typeOf(ForceSwitchRequest::class.java)
            } catch (e: Throwable) {
                // the body type stays unset when it cannot be resolved
            }
            Helpers.bindBodyType(bodyClass, bodyType, request)
            MiscUtils.applyRequestDefaults(request, RequestPlugins.DEFAULT, request, request)
            request.setMethod(HttpVerb.POST)
            val response = HttpCall(request, httpClient).execute(this)
            if ((if (response !== COROUTINE_SUSPENDED) Unit else response) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }

    /**
     * Tail call: returns whatever queryChecklists returns, either the value or
     * COROUTINE_SUSPENDED. On resume at label 1 it hands back the resumed value unchanged.
     */
    private fun loadChecklists(result: Result<Any?>): Any? {
        val step = label
        if (step != 0) {
            if (step == 1) {
                return result.getOrThrow()
            }
            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        result.getOrThrow()
        val apiClient = (syntheticReceiver as DeviceNameApi2).apiClient
        val session = p1 as UserSession
        val userId = session.userId
        // The since bound may be null; it is passed to queryChecklists as is.
        val since = p2 as Long?
        val token = session.userToken
        label = 1
        // The user id and token both come from the UserSession in p1.
        return apiClient.queryChecklists(userId, since, token, this)
    }

    /**
     * Two stages. First it sends a PUT to /users/account, then it runs the optional SuspendAction
     * in p2. Label 1 resumes after the PUT and label 2 resumes after the action.
     */
    private fun updateAccount(result: Result<Any?>): Any? {
        val step = label
        if (step != 0) {
            if (step != 1) {
                // Label 2 means the action has finished, so the body ends with Unit.
                if (step == 2) {
                    result.getOrThrow()
                    return Unit
                }
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // The api is reached through the AccountService's source, which is cast to
            // AccountSource.
            val api = ((syntheticReceiver as AccountService).source as AccountSource).api
            val update = p1 as AccountUpdate?
            label = 1
            val httpClient = api.httpClient
            val request = SharedUtils.newRequestBuilder()
            Requests.prepareDefault(request, "/users/account", Hosts.defaultFor(request), 4)
            // A null update still sends a PUT, with EmptyBody.INSTANCE as the body, and the body
            // type is still bound to AccountUpdate in both branches.
            if (update == null) {
                request.body = EmptyBody.INSTANCE
                val bodyClass = ClassInfo.classOf(AccountUpdate::class.java)
                var bodyType: TypeRef? = null
                try {
                    bodyType = ClassInfo.typeOf(AccountUpdate::class.java)
                } catch (e: Throwable) {
                    // the body type stays unset when it cannot be resolved
                }
                Helpers.bindBodyType(bodyClass, bodyType, request)
            } else {
                request.body = update
                val bodyClass = ClassInfo.classOf(AccountUpdate::class.java)
                var bodyType: TypeRef? = null
                try {
                    bodyType = ClassInfo.typeOf(AccountUpdate::class.java)
                } catch (e: Throwable) {
                    // the body type stays unset when it cannot be resolved
                }
                Helpers.bindBodyType(bodyClass, bodyType, request)
            }
            // Unlike the API2 helpers, this one does not replace the execute result with Unit
            // before testing for suspension.
            MiscUtils.applyRequestDefaults(request, RequestPlugins.DEFAULT, request, request)
            request.setMethod(HttpVerb.PUT)
            if (HttpCall(request, httpClient).execute(this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        // If no action was captured, the body ends with null rather than Unit after a completed
        // PUT.
        val action = p2 as SuspendAction? ?: return null
        label = 2
        // label 2 is set first so that a suspended action resumes into the branch that only checks
        // the result.
        if (action.invoke(this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }

    /**
     * Calls api.login with the nullable account and credential from p1 and p2. It wraps the
     * LoginResponse, with an OK ReturnResult built from an empty string, into a LoginResult.
     */
    private fun login(result: Result<Any?>): Any? {
        val step = label
        val response: Any?
        if (step != 0) {
            if (step != 1) {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // On resume the login response is the resumed value itself.
            response = result.getOrThrow()
        } else {
            result.getOrThrow()
            val api = ((syntheticReceiver as AccountService).source as AccountSource).api
            val account = p1 as String?
            val credential = p2 as String?
            label = 1
            // Returned directly when it is COROUTINE_SUSPENDED; any other value falls through to
            // the cast below.
            response = api.login(account, credential, this)
            if (response === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        val loginResponse = response as LoginResponse
        // The status is always OK here. A failed login reaches this point only as an exception
        // from getOrThrow or from api.login.
        val returnResult = StatusCode.OK.toReturnResult("")
        return LoginResult(loginResponse, returnResult)
    }

    /**
     * Builds a fresh instance for the same arity from the captured fields, then places value
     * according to the arity. It goes into syntheticReceiver for arities 1, 5, 6, 8, 9, 11, 13,
     * 14, 16 and the else body, and into p1 for 2, 3, 4, 15 and 17. It is ignored for 0, 7, 10, 12
     * and 18 to 23. All casts are nullable, so null captured fields are copied through without a
     * cast error.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val captured = p2
        when (arity) {
            // The receiver is dropped here; the copy only needs the FrameCore and the track.
            0 -> return SuspendTaskContinuation(p1 as FrameCore?, captured as RemoteVideoTrack?, completion, 0)
            1 -> {
                // value, here the TaskScope, becomes syntheticReceiver, which arity 1 reads as the
                // scope on its first entry.
                val task = SuspendTaskContinuation(p1 as Function2<*, *, *>?, captured as ScopeRegistry?, completion, 1)
                task.syntheticReceiver = value
                return task
            }
            2 -> {
                // value becomes p1, where the file-watch body expects its EmitterScope.
                val task = SuspendTaskContinuation(captured as File?, completion, 2)
                task.p1 = value
                return task
            }
            3 -> {
                val task = SuspendTaskContinuation(captured as RelaySession?, completion, 3)
                task.p1 = value
                return task
            }
            4 -> {
                val task = SuspendTaskContinuation(captured as RelaySession?, completion, 4)
                task.p1 = value
                return task
            }
            5 -> {
                val task = SuspendTaskContinuation(p1 as P2pChannel?, captured as P2pConnection?, completion, 5)
                task.syntheticReceiver = value
                return task
            }
            6 -> {
                val task = SuspendTaskContinuation(p1 as P2pChannel?, captured as AudioSpec?, completion, 6)
                task.syntheticReceiver = value
                return task
            }
            // Arities 7, 10, 12 and 19 to 23 copy all three fields, including this instance's
            // syntheticReceiver, and ignore value.
            7 -> return SuspendTaskContinuation(
                syntheticReceiver as LiveSession?, p1 as StreamAttempt?, captured as CancellationException?, completion, 7
            )
            8 -> {
                val task = SuspendTaskContinuation(p1 as StreamController?, captured as StreamCommand?, completion, 8)
                task.syntheticReceiver = value
                return task
            }
            9 -> {
                val task = SuspendTaskContinuation(p1 as StreamController?, captured as AudioSpec?, completion, 9)
                task.syntheticReceiver = value
                return task
            }
            10 -> return SuspendTaskContinuation(
                syntheticReceiver as PlaybackSession?, p1 as ObjectHolder?, captured as CancellationException?, completion, 10
            )
            11 -> {
                val task = SuspendTaskContinuation(p1 as PlaybackChannel?, captured as AudioSpec?, completion, 11)
                task.syntheticReceiver = value
                return task
            }
            12 -> return SuspendTaskContinuation(
                syntheticReceiver as ReplaySession?, p1 as StreamAttempt?, captured as CancellationException?, completion, 12
            )
            13 -> {
                val task = SuspendTaskContinuation(p1 as CameraPresenceSource?, captured as FirstSetFlag?, completion, 13)
                task.syntheticReceiver = value
                return task
            }
            14 -> {
                val task = SuspendTaskContinuation(p1 as ReplayChannel?, captured as Long?, completion, 14)
                task.syntheticReceiver = value
                return task
            }
            15 -> {
                val task = SuspendTaskContinuation(captured as ProcessingQueue?, completion, 15)
                task.p1 = value
                return task
            }
            16 -> {
                val task = SuspendTaskContinuation(p1 as SessionHandle?, captured as Function2<*, *, *>?, completion, 16)
                task.syntheticReceiver = value
                return task
            }
            17 -> {
                val task = SuspendTaskContinuation(captured as SlidingWindowDataTransporter?, completion, 17)
                task.p1 = value
                return task
            }
            // Only the captured queue is copied; the mutex and queue slots are filled on the first
            // entry.
            18 -> return SuspendTaskContinuation(captured as deviceServiceView2?, completion, 18)
            19 -> return SuspendTaskContinuation(
                syntheticReceiver as DeviceNameApi2?, p1 as List<*>?, captured as UserSession?, completion, 19
            )
            20 -> return SuspendTaskContinuation(
                syntheticReceiver as DeviceNameApi2?, p1 as ForceSwitchRequest?, captured as UserSession?, completion, 20
            )
            21 -> return SuspendTaskContinuation(
                syntheticReceiver as DeviceNameApi2?, p1 as UserSession?, captured as Long?, completion, 21
            )
            22 -> return SuspendTaskContinuation(
                syntheticReceiver as AccountService?, p1 as AccountUpdate?, captured as SuspendAction?, completion, 22
            )
            23 -> return SuspendTaskContinuation(
                syntheticReceiver as AccountService?, p1 as String?, captured as String?, completion, 23
            )
            else -> {
                // Any arity not listed above produces an instance with arity 24, which
                // invokeSuspend handles in its else branch.
                val task = SuspendTaskContinuation(p1 as acdcWrapper?, captured as Activity?, completion, 24)
                task.syntheticReceiver = value
                return task
            }
        }
    }

    /**
     * Entry point for starting a body. The receiver is cast only to check its type, then handed to
     * create, and the new instance is started with a successful Unit so that it runs from label 0.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        // The branches are tested in order, so 2 and 13 match before the 0..23 range. Arity 2
        // expects an EmitterScope, 13 a camera list, the rest of 0 to 23 a TaskScope, and any
        // other value an EmitterScope.
        val receiver = when (arity) {
            2 -> value as EmitterScope?
            13 -> value as List<*>?
            in 0..23 -> value as TaskScope?
            else -> value as EmitterScope?
        }
        // The body runs on the new instance, not on this one, so this instance's label and fields
        // are never changed by invoke.
        return (create(receiver, completion as Continuation<*>) as SuspendTaskContinuation).invokeSuspend(Result.success(Unit))
    }

    /**
     * Dispatches on arity. Bodies 0 to 16 and the else body are inline, while 17 to 23 delegate to
     * the private helpers above. Each body returns COROUTINE_SUSPENDED, a result value, or null
     * after an illegal-state report.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (arity) {
            0 -> {
                // The FrameCore in p1 is read before the label check, on every entry.
                val frameCore = p1 as FrameCore
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume the frame core is taken from syntheticReceiver, where it was saved
                    // before withContext, and the created sink is stored in it.
                    val owner = syntheticReceiver as FrameCore
                    val created = result.getOrThrow()
                    owner.sink = created as FrameSink
                } else {
                    result.getOrThrow()
                    val surfaceSource = frameCore.surfaceSource
                    // Only AndroidSurface sources are handled. For any other type, an unsupported
                    // error naming the source class is raised and the body returns null.
                    if (surfaceSource !is AndroidSurface) {
                        Failures.unsupported(
                            CommonUtils.concat(ClassInfo.classOf(surfaceSource.javaClass).displayName(), " is not supported.")
                        )
                        return null
                    }
                    // The sink is created once, on the main dispatcher, when no sink exists yet.
                    if (frameCore.sink == null) {
                        // surfaceReady is set before the switch to the main dispatcher, even if
                        // the sink creation later fails.
                        val surface = surfaceSource.surface
                        frameCore.surfaceReady = true
                        val dispatcher = MainDispatchers.INSTANCE.immediate
                        val task = SinkCreateTask(frameCore, surface, null)
                        syntheticReceiver = frameCore
                        label = 1
                        // The sink is built by SinkCreateTask on the immediate main dispatcher.
                        // When that completes without suspending, the sink is stored right below.
                        val created = Coroutines.withContext(dispatcher, task, this)
                        if (created === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        frameCore.sink = created as FrameSink
                    }
                }
                // Reached after an existing sink, an immediate creation or a resumed creation. The
                // sink is then added to the remote track's WebRTC VideoTrack.
                val sink = frameCore.sink
                if (sink != null) {
                    // The RemoteVideoTrack is read as a MediaTrack, and its track is cast to
                    // org.webrtc.VideoTrack for addSink.
                    val mediaTrack: MediaTrack = p2 as RemoteVideoTrack
                    (mediaTrack.track as VideoTrack).addSink(sink)
                }
                return Unit
            }

            // Registers a CompletionHandler holding the ScopeRegistry from p2 and the scope on the
            // scope's job, then runs the block from p1 with the scope as its argument.
            1 -> {
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val coroutineScope = syntheticReceiver as TaskScope
                    // JobLookup.require is used on the scope's context rather than a nullable
                    // lookup.
                    val job = JobLookup.require(coroutineScope.coroutineContext)
                    val registry = p2 as ScopeRegistry
                    // The handler is attached before the block runs, so it also covers a block
                    // that fails or is cancelled.
                    job.onCompletion(CompletionHandler(registry, coroutineScope, 2))
                    val block = p1 as Function2<Any?, Any?, Any?>
                    // syntheticReceiver is cleared because nothing after the block needs the
                    // scope.
                    syntheticReceiver = null
                    label = 1
                    // The block's own result is discarded and the body ends with Unit.
                    if (block.invoke(coroutineScope, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Turns changes to a file into emissions on a channel-backed flow. It registers a
            // FileChangeCallback with the shared watcher for the file's directory, emits one
            // initial Unit, and then waits in awaitClose. CloseTask(handle, 3) is the task passed
            // to awaitClose.
            2 -> {
                val step = label
                val emitter: EmitterScope
                val handle: WatchHandle
                if (step != 0) {
                    if (step != 1) {
                        // Label 2 is the resume after awaitClose, so the body ends.
                        if (step == 2) {
                            result.getOrThrow()
                            return Unit
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Label 1 resumes after the initial send; the handle and emitter are restored
                    // from the fields.
                    handle = syntheticReceiver as WatchHandle
                    emitter = p1 as EmitterScope
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    emitter = p1 as EmitterScope
                    val file = p2 as File
                    val callback = FileChangeCallback(file, emitter, 2)
                    // The watcher key is the canonical path of the parent directory. For example,
                    // /data/a.txt and /data/b.txt share the watcher keyed /data.
                    val path = file.parentFile.canonicalFile.path
                    // One watcher per directory; it starts with its first listener.
                    synchronized(DirectoryWatcher.LOCK) {
                        // WATCHERS is read and changed only while holding DirectoryWatcher.LOCK
                        // here, so two tasks cannot create two watchers for one path in this code.
                        val watchers = DirectoryWatcher.WATCHERS
                        var watcher = watchers.get(path)
                        if (watcher == null) {
                            watcher = DirectoryWatcher(path)
                            watchers.put(path, watcher)
                        }
                        val directoryWatcher = watcher as DirectoryWatcher
                        directoryWatcher.listeners.add(callback)
                        // A size of 1 right after adding means this callback is the first
                        // listener, so watching starts only once per watcher.
                        if (directoryWatcher.listeners.size == 1) {
                            directoryWatcher.startWatching()
                        }
                    }
                    // The handle records the path and callback for the close task.
                    handle = WatchHandle(path, callback, 1)
                    p1 = emitter
                    syntheticReceiver = handle
                    label = 1
                    // The initial Unit lets a collector react once before any change occurs.
                    if ((emitter as ChannelEmitter).channel.send(Unit, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // p1 and syntheticReceiver are cleared before the final suspension because the
                // close task already holds the handle.
                val closeTask = CloseTask(handle, 3)
                p1 = null
                syntheticReceiver = null
                label = 2
                // The body stays here until the channel is closed. Then the CloseTask runs and the
                // body ends with Unit.
                if (ChannelAwait.awaitClose(emitter, closeTask, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }

            // Starts a relay session once and reports whether it started. A closed session gives
            // false immediately. Otherwise RelayStartTask runs as an async job in the scope, is
            // published as session.startJob, and its Boolean result is awaited.
            3 -> {
                val session = p2 as RelaySession
                val step = label
                val startJob: DeferredResult
                var started = false
                val awaited: Any?
                if (step != 0 && step != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // Label 0 builds and stores the job. Label 1 takes it back from syntheticReceiver,
                // where it was saved before await.
                if (step == 0) {
                    result.getOrThrow()
                    // Returns a boxed false rather than Unit, so callers of this body get a
                    // Boolean in all cases that return normally.
                    if (session.closed) {
                        return false
                    }
                    val scope = p1 as TaskScope
                    // The job is stored on the session right away, so other code can see the start
                    // in progress before the await.
                    startJob = Coroutines.async(scope, null, null, RelayStartTask(session, null, 0), 3)
                    session.startJob = startJob
                } else {
                    startJob = syntheticReceiver as DeferredResult
                }
                // Covers both an immediate await result and a resumed one, so the startJob cleanup
                // below applies to both paths.
                try {
                    if (step == 0) {
                        p1 = null
                        syntheticReceiver = startJob
                        label = 1
                        awaited = startJob.await(this)
                        if (awaited === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        // On resume the awaited Boolean, or the failure, comes from the result.
                        awaited = result.getOrThrow()
                    }
                    started = awaited as Boolean
                } catch (e: CancellationException) {
                    // A cancellation only counts as "not started" once the session is closed.
                    if (!session.closed) {
                        // startJob is cleared only if it is still this job, so a newer start
                        // stored meanwhile is kept.
                        if (session.startJob === startJob) {
                            session.startJob = null
                        }
                        throw e
                    }
                } catch (e: Throwable) {
                    if (session.startJob === startJob) {
                        session.startJob = null
                    }
                    throw e
                }
                // Also reached when a cancellation is swallowed because the session closed;
                // started is then still false.
                if (session.startJob === startJob) {
                    session.startJob = null
                }
                return started
            }

            // Supervises a relay session in a loop of connect rounds. Each round launches the
            // receive, send, monitor and optional heartbeat jobs, waits for the round's done
            // signal, tears down, and then disconnects. Depending on the event and the disconnect
            // and reconnect results, it either records a RelayFailure, stops, or starts the next
            // round. The local step drives the loop, while label keeps the point to resume at
            // after a suspension.
            4 -> {
                var message = "V5 relay session was terminated by server (SESSION_CLOSED); a fresh ticket is required"
                val session = p2 as RelaySession
                val scope = p1 as TaskScope?
                var step = label
                // Labels 0 to 6 are all valid entry points here.
                if (step < 0 || step > 6) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // Read on every entry. At label 0 the value is Unit; at labels 1, 5 and 6 it
                // carries the awaited event or Boolean for that step.
                var value = result.getOrThrow()
                // Only steps 2 and 3 need the event across a suspension; it is restored from
                // syntheticReceiver there.
                var event: RelayEvent? = if (step == 2 || step == 3) syntheticReceiver as RelayEvent else null
                while (true) {
                    when (step) {
                        0 -> {
                            // A round only starts on a live session whose current snapshot is
                            // Connected; otherwise the body ends.
                            val closed = session.closed
                            val identity = session.identity
                            if (closed || (session.stateHolder.current as ConnectionSnapshot).status != ConnectionStatus.Connected) {
                                return Unit
                            }
                            val launchScope = scope as TaskScope
                            val done = CompletableSignal()
                            session.sessionDone = done
                            // nextId is called twice, once for localId and once for the value
                            // given to idListener.
                            session.localId = (identity as IdentityProvider).nextId()
                            session.idListener.accept(identity.nextId())
                            // All launched jobs share the same done signal and the caller's scope,
                            // launched with start mode 3.
                            session.receiveJob = Coroutines.launch(launchScope, null, null, ReceiveTask(session, done, null, 24), 3)
                            session.sendJob = Coroutines.launch(launchScope, null, null, SendTask(session, done, null), 3)
                            session.monitorJob = Coroutines.launch(launchScope, null, null, MonitorTask(session, done, null, 1), 3)
                            val owner = session.owner
                            // A heartbeat job is launched only if an owner exists, wants a
                            // heartbeat and heartbeats are not disabled; otherwise heartbeatJob is
                            // set to null.
                            session.heartbeatJob = if (owner != null && owner.wantsHeartbeat() && !session.heartbeatDisabled)
                                Coroutines.launch(launchScope, null, null, MonitorTask(session, done, null, 0), 3)
                            else
                                null
                            // The scope goes into p1 because a later round at step 0 needs it
                            // again after the resume.
                            p1 = scope
                            syntheticReceiver = null
                            label = 1
                            value = done.await(this)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            // An immediate value from done.await falls through to step 1 in the
                            // same call.
                            step = 1
                        }

                        // The done signal's value is the RelayEvent that ended the round.
                        1 -> {
                            event = value as RelayEvent
                            val heartbeatJob = session.heartbeatJob
                            if (heartbeatJob != null) {
                                // The heartbeat is cancelled before teardown, and the field is
                                // cleared whether or not a job existed.
                                heartbeatJob.cancel(null)
                            }
                            session.heartbeatJob = null
                            p1 = scope
                            syntheticReceiver = event
                            label = 2
                            // The event is kept in syntheticReceiver because teardown may suspend
                            // and step 2 needs it.
                            if (session.teardown(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            step = 2
                        }

                        2 -> {
                            session.sessionDone = null
                            // A RelayStopped event or a closed session ends supervision without
                            // any failure being recorded.
                            if (event == RelayStopped.INSTANCE || session.closed) {
                                return Unit
                            }
                            // Each outcome stores a different label so the resume lands in the
                            // matching step: 3 for an error event, 4 for a missing peer, and 5 for
                            // any other event. The scope is kept only on the path that may
                            // reconnect.
                            if (event is RelayErrorEvent) {
                                p1 = null
                                syntheticReceiver = event
                                label = 3
                                if (RelaySession.disconnect(session, true, this, 2) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                step = 3
                            } else if (event == PeerMissing.INSTANCE) {
                                p1 = null
                                syntheticReceiver = null
                                label = 4
                                if (RelaySession.disconnect(session, true, this, 2) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                step = 4
                            } else {
                                // Any event that is neither an error nor PeerMissing leads here,
                                // and disconnect's Boolean result is carried into step 5.
                                p1 = scope
                                syntheticReceiver = null
                                label = 5
                                value = RelaySession.disconnect(session, true, this, 2)
                                if (value === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                step = 5
                            }
                        }

                        // The error event's reason is recorded in the failure. The message is the
                        // default SESSION_CLOSED text unless the reason is MediaStalled.
                        3 -> {
                            session.stateHolder.update(ConnectionStatus.Closed, 0)
                            val reason = (event as RelayErrorEvent).reason
                            // Only MediaStalled changes the message. Any other reason keeps the
                            // default text while still carrying its own reason.
                            when (reason) {
                                RelayFailureReason.MediaStalled ->
                                    message = "V5 session stalled: control plane is alive but no media frame arrived; a fresh ticket is required"
                                else -> {}
                            }
                            session.failure = RelayFailure(message, reason)
                            return Unit
                        }

                        // A missing peer resets the state holder before marking it Closed. The
                        // message embeds session.peerTimeoutMs between the fixed prefix and "ms".
                        4 -> {
                            session.stateHolder.reset()
                            session.stateHolder.update(ConnectionStatus.Closed, 0)
                            session.failure = RelayFailure(
                                MiscUtils.wrapNumber(session.peerTimeoutMs, "V5 peer did not come online within ", "ms"),
                                RelayFailureReason.PeerOnlineTimeout
                            )
                            return Unit
                        }

                        5 -> {
                            val reconnected = value as Boolean
                            val owner = session.owner
                            // If the owner's lifecycle has ended, the session is closed with
                            // reason SessionClosed and no reconnect is tried.
                            if (owner != null && owner.lifecycle.isEnded) {
                                session.stateHolder.update(ConnectionStatus.Closed, 0)
                                val reason = RelayFailureReason.SessionClosed
                                when (reason) {
                                    RelayFailureReason.MediaStalled ->
                                        message = "V5 session stalled: control plane is alive but no media frame arrived; a fresh ticket is required"
                                    else -> {}
                                }
                                session.failure = RelayFailure(message, reason)
                                return Unit
                            }
                            // A false disconnect result ends supervision with no failure recorded.
                            if (!reconnected) {
                                return Unit
                            }
                            p1 = scope
                            syntheticReceiver = null
                            label = 6
                            // The reconnect result flows into the else step as value.
                            value = RelaySession.reconnect(session, this)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            step = 6
                        }

                        else -> {
                            // A failed reconnect marks the session Closed. The failure is
                            // SessionClosed if the owner's lifecycle has ended, and
                            // InPlaceReconnectExhausted otherwise.
                            if (!(value as Boolean)) {
                                session.stateHolder.update(ConnectionStatus.Closed, 0)
                                val owner = session.owner
                                val failure: RelayFailure
                                // Here the reason is fixed to SessionClosed, so the when below
                                // leaves the default message.
                                if (owner != null && owner.lifecycle.isEnded) {
                                    val reason = RelayFailureReason.SessionClosed
                                    when (reason) {
                                        RelayFailureReason.MediaStalled ->
                                            message = "V5 session stalled: control plane is alive but no media frame arrived; a fresh ticket is required"
                                        else -> {}
                                    }
                                    failure = RelayFailure(message, reason)
                                } else {
                                    failure = RelayFailure(
                                        "V5 in-place reconnection exhausted; the channel must be rebuilt with a fresh ticket",
                                        RelayFailureReason.InPlaceReconnectExhausted
                                    )
                                }
                                session.failure = failure
                                return Unit
                            }
                            // A successful reconnect restarts from step 0. That step checks again
                            // for closed and Connected before launching a new round.
                            step = 0
                        }
                    }
                }
            }

            // Streams a P2P connection on a channel, then stops streaming. A NotConnectedException
            // or any other error is logged, the channel is reset, and its state is set to Error.
            // Labels 3 and 4 belong to the not-connected path, and labels 5 and 6 to the general
            // error path.
            5 -> {
                val logger = LogHelper.DEFAULT
                val channel = p1 as P2pChannel
                val scope = syntheticReceiver as TaskScope?
                val resumedAt = label
                if (resumedAt < 0 || resumedAt > 6) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // For labels 1 and 2 the result is checked inside the try below, so a failed
                // startStreaming or stopStreaming triggers the reset path. At labels 3 to 6 a
                // failed reset or setState is thrown out of the body.
                if (resumedAt == 0 || resumedAt >= 3) {
                    result.getOrThrow()
                }
                // Example: resuming at label 3 after a reset skips the streaming block and calls
                // setState with label 4. Resuming at 4 or 6 returns Unit at once.
                var step = resumedAt
                if (step <= 2) {
                    try {
                        // The log tag is the display name of the scope's class.
                        if (step == 0) {
                            LogHelper.debug(
                                logger, channel.describe() + " p2p connection start streaming.",
                                ClassInfo.classOf(scope!!.javaClass).displayName(), 2
                            )
                            val connection = p2 as P2pConnection
                            // The scope is kept across startStreaming because the end-streaming
                            // log needs it again.
                            syntheticReceiver = scope
                            label = 1
                            if (connection.startStreaming(channel, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            step = 1
                        } else {
                            result.getOrThrow()
                        }
                        if (step == 1) {
                            LogHelper.debug(
                                logger, channel.describe() + " p2p connection end streaming.",
                                ClassInfo.classOf(scope!!.javaClass).displayName(), 2
                            )
                            // Cleared before stopStreaming because nothing after it uses the
                            // scope.
                            syntheticReceiver = null
                            label = 2
                            if (channel.stopStreaming(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        return Unit
                    } catch (e: NotConnectedException) {
                        LogHelper.log(6, null, CommonUtils.concat3(channel.describe(), " Channel is not connected: ", Throwables.summary(e)), null)
                        syntheticReceiver = null
                        label = 3
                        if (channel.reset(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        step = 3
                    } catch (e: Throwable) {
                        // Same handling as the not-connected case, but under labels 5 and 6 and
                        // with a different log message.
                        LogHelper.log(6, null, CommonUtils.concat3(channel.describe(), " Connection error: ", Throwables.summary(e)), null)
                        syntheticReceiver = null
                        label = 5
                        if (channel.reset(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        step = 5
                    }
                }
                // Runs after a reset that completed without suspending, or on resume at label 3 or
                // 5.
                if (step == 3 || step == 5) {
                    syntheticReceiver = null
                    // The next label records which path reached the Error state; both paths end
                    // with Unit.
                    label = if (step == 3) 4 else 6
                    if (channel.setState(StreamState.Error, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }

            // Starts the channel's audio input with the spec's sample rate and channel count. Any
            // failure is logged as a warning through the scope and not rethrown, so the body
            // always ends with Unit after a valid label.
            6 -> {
                val channel = p1 as P2pChannel
                val scope = syntheticReceiver as TaskScope
                val step = label
                if (step != 0 && step != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // The spec comes from p2 and is read on both the first entry and the resume.
                val spec = p2 as AudioSpec
                if (step == 0) {
                    // Only the first entry checks the result outside the try; on resume the check
                    // sits inside it, so a failed start is caught and logged.
                    result.getOrThrow()
                }
                // The Result is built only to pull out the exception for the warning below.
                val outcome: Result<Unit> = try {
                    if (step == 0) {
                        val input = channel.audioInput
                        val sampleRate = spec.sampleRate
                        val channelCount = spec.channelCount
                        syntheticReceiver = scope
                        label = 1
                        if (input.start(sampleRate, channelCount, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        result.getOrThrow()
                    }
                    Result.success(Unit)
                } catch (e: Throwable) {
                    SharedUtils.failureOf(e)
                }
                // The warning text is the channel description, followed by " start audio input
                // failed: " and the error message.
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Helpers.warn(scope, CommonUtils.concat3(channel.describe(), " start audio input failed: ", error.message), null, 2)
                }
                return Unit
            }

            // Tail call: closes the LiveSession's attempt with the optional cancellation cause and
            // returns closeAttempt's result.
            7 -> {
                val step = label
                if (step != 0) {
                    // On resume the close result is returned as is.
                    if (step == 1) {
                        return result.getOrThrow()
                    }
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                result.getOrThrow()
                val session = syntheticReceiver as LiveSession
                val attempt = p1 as StreamAttempt
                val cause = p2 as CancellationException?
                label = 1
                // The cause in p2 may be null; it is forwarded unchanged.
                return LiveSession.closeAttempt(session, attempt, cause, this)
            }

            // Logs the controller's state, whether its connection is connected and whether the
            // command is a StartCommand. The start is applied only when the command is a
            // StartCommand, a connection exists and the state is Connected, Buffering or
            // Streaming; otherwise the body only logs.
            8 -> {
                val command = p2 as StreamCommand
                val controller = p1 as StreamController
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = syntheticReceiver as TaskScope
                    // The connection is read once, so the log and the send below use the same
                    // instance.
                    val connection = controller.connection
                    val logger = LogHelper.DEFAULT
                    val name = controller.describe()
                    val stateName = controller.state.name
                    // With no connection the log shows null for connection.connected.
                    val connected = if (connection != null) connection.isConnected() else null
                    val isStart = command is StartCommand
                    LogHelper.debug(
                        logger,
                        name + " Current state: " + stateName + ", connection.connected: " + connected +
                            ", command.isTypeMatched=" + isStart,
                        ClassInfo.classOf(scope.javaClass).displayName(), 2
                    )
                    // Example: a StartCommand while the state is Streaming with a connection is
                    // applied; the same command with no connection is only logged.
                    if (isStart && connection != null &&
                        controller.state.isOneOf(StreamState.Connected, StreamState.Buffering, StreamState.Streaming)
                    ) {
                        val start = command as StartCommand
                        // Audio is enabled exactly when the command is not silent, and the
                        // command's options replace the controller's before sendStart.
                        StreamController.setAudioEnabled(controller, !start.silent)
                        controller.options = start.options
                        syntheticReceiver = null
                        label = 1
                        if (StreamController.sendStart(controller, start, connection, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                return Unit
            }

            // Same audio-start pattern as arity 6, using the StreamController's audio input and
            // description.
            9 -> {
                val controller = p1 as StreamController
                val scope = syntheticReceiver as TaskScope
                val step = label
                if (step != 0 && step != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val spec = p2 as AudioSpec
                if (step == 0) {
                    result.getOrThrow()
                }
                val outcome: Result<Unit> = try {
                    if (step == 0) {
                        val input = controller.audioInput
                        val sampleRate = spec.sampleRate
                        val channelCount = spec.channelCount
                        syntheticReceiver = scope
                        label = 1
                        if (input.start(sampleRate, channelCount, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        result.getOrThrow()
                    }
                    Result.success(Unit)
                } catch (e: Throwable) {
                    SharedUtils.failureOf(e)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Helpers.warn(scope, CommonUtils.concat3(controller.describe(), " start audio input failed: ", error.message), null, 2)
                }
                return Unit
            }

            // Same as arity 7 for a PlaybackSession, but the attempt is read from the ObjectHolder
            // in p1.
            10 -> {
                val step = label
                if (step != 0) {
                    if (step == 1) {
                        return result.getOrThrow()
                    }
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                result.getOrThrow()
                val session = syntheticReceiver as PlaybackSession
                // The holder's value must be a StreamAttempt at the time this body first runs.
                val attempt = (p1 as ObjectHolder).value as StreamAttempt
                val cause = p2 as CancellationException?
                label = 1
                return PlaybackSession.closeAttempt(session, attempt, cause, this)
            }

            // Same audio-start pattern as arity 6, using the PlaybackChannel's audio input.
            11 -> {
                val channel = p1 as PlaybackChannel
                val scope = syntheticReceiver as TaskScope
                val step = label
                if (step != 0 && step != 1) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val spec = p2 as AudioSpec
                if (step == 0) {
                    result.getOrThrow()
                }
                val outcome: Result<Unit> = try {
                    if (step == 0) {
                        val input = channel.audioInput
                        val sampleRate = spec.sampleRate
                        val channelCount = spec.channelCount
                        syntheticReceiver = scope
                        label = 1
                        if (input.start(sampleRate, channelCount, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        result.getOrThrow()
                    }
                    Result.success(Unit)
                } catch (e: Throwable) {
                    SharedUtils.failureOf(e)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Helpers.warn(scope, CommonUtils.concat3(channel.describe(), " start audio input failed: ", error.message), null, 2)
                }
                return Unit
            }

            // Same as arity 7 for a ReplaySession.
            12 -> {
                val step = label
                if (step != 0) {
                    if (step == 1) {
                        return result.getOrThrow()
                    }
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                result.getOrThrow()
                val session = syntheticReceiver as ReplaySession
                val attempt = p1 as StreamAttempt
                val cause = p2 as CancellationException?
                label = 1
                return ReplaySession.closeAttempt(session, attempt, cause, this)
            }

            // Handles each camera set emitted by a flow. If monitoring is stopped, the update is
            // ignored. The first set, while the flag is pending, triggers a fresh query whose
            // future is awaited, and the flag is then cleared. Later sets are passed to
            // onCameraSet.
            13 -> {
                val flag = p2 as FirstSetFlag
                val source = p1 as CameraPresenceSource
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failed refresh throws here, before pending is cleared, so the next
                    // emission triggers the refresh again.
                    result.getOrThrow()
                    // The first set is not passed to onCameraSet; only the refreshed query follows
                    // it.
                    flag.pending = false
                } else {
                    result.getOrThrow()
                    val cameras = syntheticReceiver as List<*>
                    Log.d(
                        "PipePresenceSrc",
                        "Flow emitted new camera set: " + CollectionFormatting.joinToString(cameras, null, null, null, null, 63)
                    )
                    // The monitoring flag is read as an AtomicBoolean.
                    if (!(source.monitoring as AtomicBoolean).get()) {
                        LogUtils.consume(Log.d("PipePresenceSrc", "Ignoring camera update because monitoring is stopped."))
                    } else if (!flag.pending) {
                        // Normal path after the first set; the second argument is null.
                        source.onCameraSet(cameras, null)
                    } else {
                        // Logged at info level, while the other camera messages use debug.
                        Log.i("PipePresenceSrc", "Handling first camera set, triggering fresh query.")
                        val future = source.refresh()
                        label = 1
                        if (FutureAwait.await(future, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        // Reached when the future was already complete, so there was no
                        // suspension.
                        flag.pending = false
                    }
                }
                return Unit
            }

            // Registers a ReplayCompletionHandler on the scope's job, logs, and sends a
            // ReplayCommand when the channel has a command sender. With no sender the body still
            // ends with Unit.
            14 -> {
                val channel = p1 as ReplayChannel
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = syntheticReceiver as TaskScope
                    // The handler is attached before the send, so it is registered even when there
                    // is no sender.
                    JobLookup.require(scope.coroutineContext).onCompletion(ReplayCompletionHandler(channel, scope, 0))
                    LogHelper.debug(
                        LogHelper.DEFAULT, CommonUtils.concat(channel.describe(), " Sending replay command."),
                        ClassInfo.classOf(scope.javaClass).displayName(), 2
                    )
                    // commandSender may return null, in which case nothing is sent.
                    val sender = channel.commandSender()
                    if (sender != null) {
                        // The command carries the optional Long from p2 and the channel's
                        // sessionKey.
                        val command = ReplayCommand(p2 as Long?, channel.sessionKey)
                        syntheticReceiver = null
                        label = 1
                        if (sender.send(command, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                return Unit
            }

            // Runs the processing queue's items one at a time. It waits with a select on either a
            // new source event or the end of the held job, and starts the next queued item as an
            // async job whenever none is held. Any exit of the loop calls ProcessingQueue.finish
            // with the recorded failure, which is then rethrown.
            15 -> {
                val processingQueue = p2 as ProcessingQueue
                val items = processingQueue.queue as ItemDeque
                val step = label
                // Stays null on a cancellation or a normal stop; only other exceptions are
                // recorded here and rethrown after finish.
                var failure: Throwable? = null
                run processing@{
                    val scope: TaskScope
                    val holder: ObjectHolder
                    var resumed: Boolean
                    // Label 1 resumes after the select, with the holder and scope restored from
                    // the fields.
                    if (step != 0) {
                        if (step != 1) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        holder = syntheticReceiver as ObjectHolder
                        scope = p1 as TaskScope
                        resumed = true
                    } else {
                        result.getOrThrow()
                        scope = p1 as TaskScope
                        // The holder keeps the job of the item being processed across the select
                        // and across suspensions.
                        holder = ObjectHolder(0)
                        resumed = false
                    }
                    // Each pass either checks a resumed select result or runs a new select, then
                    // tries to start the next item.
                    while (true) {
                        // A resumed select result is checked with the same cancellation and
                        // failure rules as an immediate one.
                        if (resumed) {
                            try {
                                result.getOrThrow()
                            } catch (e: CancellationException) {
                                Log.d("CXCP", "PruningProcessingQueue: Scope cancelled")
                                return@processing
                            } catch (e: Throwable) {
                                Log.e("CXCP", "Encountered exception during processing", e)
                                failure = e
                                return@processing
                            }
                            resumed = false
                        } else {
                            // An inactive scope ends the loop without recording a failure.
                            if (!ScopeChecks.isActive(scope)) {
                                return@processing
                            }
                            val selected: Any?
                            try {
                                // Wait for either a new source event or the end of the running item.
                                val select = SelectBuilder(context)
                                // The source events are always registered; the held job's onJoin
                                // is added only while a job is held.
                                select.register((processingQueue.source as EventSource).events(), EventTask(processingQueue, null, 7))
                                // With no job held, only a new source event can wake the select.
                                val activeJob = holder.value as AsyncJob?
                                if (activeJob != null) {
                                    select.register(activeJob.onJoin(), JobDoneTask(holder, null, 17))
                                }
                                p1 = scope
                                syntheticReceiver = holder
                                label = 1
                                // STATE decides whether awaitFast or awaitSlow is used; either may
                                // return COROUTINE_SUSPENDED.
                                selected = if (SelectBuilder.STATE.get(select) is SelectRegistered) select.awaitFast(this) else select.awaitSlow(this)
                            } catch (e: CancellationException) {
                                Log.d("CXCP", "PruningProcessingQueue: Scope cancelled")
                                return@processing
                            } catch (e: Throwable) {
                                Log.e("CXCP", "Encountered exception during processing", e)
                                failure = e
                                return@processing
                            }
                            // A select that completes without suspending falls through to the item
                            // dispatch in the same pass.
                            if (selected === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        // An item starts only when the queue has items and no job is held, so at
                        // most one item job is held at a time.
                        if (!items.isEmpty() && holder.value == null) {
                            val next = items.first()
                            val job = Coroutines.async(scope, null, null, ItemTask(processingQueue, next, null, 6), 3)
                            // A job that is already cancelled ends the loop. Since removeFirst has
                            // not run yet, the item stays in the queue.
                            if (job.isCancelled) {
                                Log.i("CXCP", "Unable to process " + next + " due to Job cancellation")
                                return@processing
                            }
                            // The item is removed only after its job was started and found not
                            // cancelled.
                            items.removeFirst()
                            holder.value = job
                        }
                    }
                }
                // Not reached on an illegal label or while suspended; every other exit of the
                // processing block arrives here.
                ProcessingQueue.finish(processingQueue, failure)
                val error = failure
                if (error != null) {
                    throw error
                }
                // A clean exit returns null rather than Unit.
                return null
            }

            // Runs the block in p2 with the SessionHandle, then waits for the handle's countdown
            // if it is not done. Failures of the block, of the wait and of the Long conversion are
            // each turned into a failure value that is not used, so the body ends with Unit after
            // any valid label.
            16 -> {
                val handle = p1 as SessionHandle
                val step = label
                // Labels 0, 1 and 2 are valid; label 2 resumes after the countdown wait.
                if (step != 0 && step != 1 && step != 2) {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val awaited: Any?
                if (step != 2) {
                    if (step == 0) {
                        result.getOrThrow()
                    }
                    try {
                        // The scope is kept in syntheticReceiver while the block runs.
                        if (step == 0) {
                            val scope = syntheticReceiver as TaskScope
                            val block = p2 as Function2<Any?, Any?, Any?>
                            syntheticReceiver = scope
                            label = 1
                            if (block.invoke(handle, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            result.getOrThrow()
                        }
                        // This Result is not kept. Its only role is to absorb a block failure so
                        // that the countdown check still runs.
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        CommonUtils.toFailure(e)
                    }
                    // A countdown that is already done ends the body without waiting.
                    val countdown = handle.countdown()
                    if (countdown.isDone()) {
                        return Unit
                    }
                    try {
                        syntheticReceiver = null
                        label = 2
                        // Long.MAX_VALUE is passed as the bound. A failure of the wait ends the
                        // body with Unit.
                        awaited = Timeouts.awaitRemaining(countdown, Long.MAX_VALUE, this)
                        if (awaited === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (e: Throwable) {
                        CommonUtils.toFailure(e)
                        return Unit
                    }
                } else {
                    // On resume at label 2 the awaited value comes from the result, and a failure
                    // again ends with Unit.
                    try {
                        awaited = result.getOrThrow()
                    } catch (e: Throwable) {
                        CommonUtils.toFailure(e)
                        return Unit
                    }
                }
                try {
                    // The awaited value is read as a Long; that value is not used after the Result
                    // is built.
                    val remaining = (awaited as Number).toLong()
                    Result.success(remaining)
                } catch (e: Throwable) {
                    CommonUtils.toFailure(e)
                }
                return Unit
            }

            // Arities 17 to 23 have their bodies in the private helpers above. Each helper uses
            // this instance's label and fields in the same way as the inline bodies.
            17 -> return runChunkSender(result)

            18 -> return cancelPendingCaptures(result)

            19 -> return deleteMoments(result)

            20 -> return forceSwitchMilestone(result)

            21 -> return loadChecklists(result)

            22 -> return updateAccount(result)

            23 -> return login(result)

            else -> {
                // Registers an EmitterCallback for the Activity in p2 with the wrapper's
                // CallbackRegistry on a DirectExecutor, then waits until the emitter's channel
                // closes. At that point UnregisterTask receives the wrapper and the same callback.
                val wrapper = p1 as acdcWrapper
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The emitter is the receiver that create stored in syntheticReceiver.
                    val emitter = syntheticReceiver as EmitterScope
                    val callback = EmitterCallback(emitter, 6)
                    (wrapper.registry as CallbackRegistry).register(p2 as Activity, DirectExecutor(1), callback)
                    // It is built with the same callback instance that was registered, so
                    // unregistering can match it.
                    val unregister = UnregisterTask(wrapper, callback, 3)
                    label = 1
                    // The body stays here until the channel closes, and ends with Unit once
                    // awaitClose returns.
                    if (ChannelAwait.awaitClose(emitter, unregister, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
        }
    }
}
