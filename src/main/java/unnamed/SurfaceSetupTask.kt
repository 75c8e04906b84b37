/*
 * Runs one of many small coroutine bodies behind a single suspend-lambda class, and the kind field
 * chooses which body runs. The bodies cover preference migrations, event and location uploads,
 * renderer session registration, telemetry journal writes and deletes, length-prefixed frame
 * reading, peer connection start and shutdown, queue draining, and binding streams to surfaces.
 * Each instance keeps its inputs, and any values it must carry across a suspension, in the shared
 * slot fields, and label records where to resume. invoke goes through create, which copies the
 * slots into a fresh instance of the same kind and then starts invokeSuspend with Unit;
 * invokeSuspend dispatches on kind and then on label. Before every suspending call a body saves
 * its live values into slots and sets label, so that the next invokeSuspend call, given that
 * call's result, can reload them and carry on from that point.
 */
package unnamed

import android.content.SharedPreferences
import android.util.Log
import android.view.Surface
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Rethrows the exception a suspended call was resumed with.
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
private fun throwOnFailure(result: Any?) {
    // Result's constructor wraps the raw resumed value, and throwOnFailure throws only when that
    // value is a failure holder. Ordinary results and the Unit passed by invoke go straight
    // through.
    Result<Any?>(result).throwOnFailure()
}

/**
 * The slots have no fixed meaning. Each kind assigns them in its own constructor and reuses them
 * for its own spills, so the same field may hold a repository in one kind and a byte array in
 * another. create must read the slots back in the order the matching constructor writes them, or
 * the copied instance gets swapped arguments. Every constructor passes arity 2 to LambdaBase,
 * matching the Function2 that invoke implements.
 */
@Suppress("UNCHECKED_CAST")
class SurfaceSetupTask : LambdaBase, Function2<Any?, Any?, Any?> {
    /**
     * The resume point within the current body. Zero means a fresh start. Each body sets label
     * just before a suspending call and branches on it when it is re-entered. A value the body has
     * no branch for ends in Failures.illegalState with the resume-before-invoke message.
     */
    @JvmField
    var label: Int = 0

    // Selects which of the merged coroutine bodies this instance runs.
    @JvmField
    val kind: Int

    /**
     * General slot. The kind 17, 7, 8 and 18 constructors set it to the owner, the client or the
     * target. Most bodies also use it to save a value across a suspension, such as an iterator, a
     * mutex, a channel, a job or a status.
     */
    @JvmField
    var firstSlot: Any? = null

    /**
     * Holds the manager, work input, event source or first text given to a constructor. Later a
     * body may spill a migration, a journal, a session, a locked request or a pending failure into
     * it.
     */
    @JvmField
    var secondSlot: Any? = null

    /**
     * Depending on kind, holds the keys, callback, consumer, listener, request, journal or
     * migration list. Its type at a given label is known only from the body that set it.
     */
    @JvmField
    var thirdSlot: Any? = null

    /**
     * For kinds 0 and 14, create also fills this slot with the lambda's first argument. The body
     * then treats it as the initial data and as the task scope, respectively.
     */
    @JvmField
    var fourthSlot: Any? = null

    /**
     * The only val slot. Every constructor sets it once and it is never reassigned, so a body can
     * read its last input from it on any label, and create passes it on unchanged. The remaining
     * slot, receiverSlot, receives create's first argument for kinds 2, 4, 5, 7, 9 and 17.
     */
    @JvmField
    val finalSlot: Any?

    @JvmField
    var receiverSlot: Any? = null

    /**
     * Kind 17 input. The owner and manager go to firstSlot and secondSlot, the keys and stream map
     * go to thirdSlot and fourthSlot, and the output config goes to finalSlot. setupSurfaces reads
     * them back in that layout.
     */
    constructor(
        owner: SurfaceOwner?,
        manager: SurfaceManager?,
        keys: List<*>?,
        streams: Map<*, *>?,
        config: OutputConfig?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        kind = 17
        firstSlot = owner
        secondSlot = manager
        thirdSlot = keys
        fourthSlot = streams
        finalSlot = config
    }

    /**
     * Kind 2 keeps only the host here. The argument map arrives later, when create stores it in
     * receiverSlot.
     */
    constructor(host: RendererHost?, continuation: Continuation<Any?>?) : super(2, continuation) {
        kind = 2
        finalSlot = host
    }

    /**
     * Kind 7 stores the callback in thirdSlot and the output in fourthSlot, the reverse of the
     * parameter order. create's kind 7 branch and the kind 7 body read them back crosswise to
     * match.
     */
    constructor(
        client: HttpClientHandle?,
        input: WorkInput?,
        output: WorkOutput?,
        callback: ResultCallback?,
        holder: ValueHolder2?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        kind = 7
        firstSlot = client
        secondSlot = input
        fourthSlot = output
        thirdSlot = callback
        finalSlot = holder
    }

    /**
     * Kind 14 leaves firstSlot and fourthSlot empty here. collectEvents later uses firstSlot for
     * the job it launches, and fourthSlot receives the scope from create.
     */
    constructor(
        source: EventSource?,
        consumer: EventConsumer?,
        sink: EventSink?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        kind = 14
        secondSlot = source
        thirdSlot = consumer
        finalSlot = sink
    }

    /**
     * Kind 9 input. The shared size holder goes to fourthSlot, the optional byte listener to
     * thirdSlot and the frame handler to finalSlot. The response handle comes later through
     * create.
     */
    constructor(
        sizeRef: ValueHolder2?,
        listener: ByteListener?,
        handler: FrameHandler?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        kind = 9
        fourthSlot = sizeRef
        thirdSlot = listener
        finalSlot = handler
    }

    /**
     * Kind 1 input. The repository goes to receiverSlot, the device id to fourthSlot and the list
     * of timestamps to finalSlot.
     */
    constructor(
        repository: EventsRepository?,
        deviceId: String?,
        timestamps: List<*>?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        kind = 1
        receiverSlot = repository
        fourthSlot = deviceId
        finalSlot = timestamps
    }

    /**
     * Shared by kinds 10 to 13 and 15, which all use the layout receiverSlot, fourthSlot,
     * thirdSlot as request, finalSlot. What first, second and last hold depends on the body. For
     * example, kind 10 reads an error holder from fourthSlot, while kind 15 reads an expected mode
     * from it.
     */
    constructor(
        first: Any?,
        second: Any?,
        request: PeerRequest?,
        last: Any?,
        continuation: Continuation<Any?>?,
        kind: Int
    ) : super(2, continuation) {
        this.kind = kind
        receiverSlot = first
        fourthSlot = second
        thirdSlot = request
        finalSlot = last
    }

    /**
     * Used by kinds 3, 6 and 16. The parameters land in secondSlot, receiverSlot, fourthSlot,
     * thirdSlot and finalSlot, in that order, which is the same order create passes them back.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        last: Any?,
        continuation: Continuation<Any?>?,
        kind: Int
    ) : super(2, continuation) {
        this.kind = kind
        secondSlot = first
        receiverSlot = second
        fourthSlot = third
        thirdSlot = fourth
        finalSlot = last
    }

    /**
     * Used by kinds 0, 4 and 5. thirdSlot gets the migration list or the journal, and finalSlot
     * gets the cleanup list, the key or the event.
     */
    constructor(
        first: Any?,
        last: Any?,
        continuation: Continuation<Any?>?,
        kind: Int
    ) : super(2, continuation) {
        this.kind = kind
        thirdSlot = first
        finalSlot = last
    }

    /**
     * Used by kind 8 and by the fallback kind 18. Both read the target from firstSlot and five
     * strings spread over the other slots.
     */
    constructor(
        target: Any?,
        text1: String?,
        text2: String?,
        text3: String?,
        text4: String?,
        text5: String?,
        continuation: Continuation<Any?>?,
        kind: Int
    ) : super(2, continuation) {
        this.kind = kind
        firstSlot = target
        secondSlot = text1
        receiverSlot = text2
        fourthSlot = text3
        thirdSlot = text4
        finalSlot = text5
    }

    /**
     * Builds the instance that actually runs: a new object of the same kind, with the slots copied
     * through the matching constructor. For kinds that take an argument, value goes into the slot
     * that body reads. The running instance therefore starts at label 0 with clean spill slots,
     * while this one keeps only its inputs and can be invoked again. Kinds 1, 3, 6, 8, 10 to 13,
     * 15, 16 and 18 ignore value.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        // finalSlot is read once here because every branch passes it on as the last input.
        val captured = finalSlot
        val task: SurfaceSetupTask = when (kind) {
            0 -> {
                // Kind 0 gets the lambda argument in fourthSlot, which its body reads as the
                // starting data for the first migration.
                val task = SurfaceSetupTask(thirdSlot, captured, continuation, 0)
                task.fourthSlot = value
                task
            }
            1 -> SurfaceSetupTask(
                receiverSlot as EventsRepository?,
                fourthSlot as String?,
                captured as List<*>?,
                continuation
            )
            2 -> {
                val task = SurfaceSetupTask(captured as RendererHost?, continuation)
                task.receiverSlot = value
                task
            }
            3 -> SurfaceSetupTask(secondSlot, receiverSlot, fourthSlot, thirdSlot, captured, continuation, 3)
            4 -> {
                val task = SurfaceSetupTask(thirdSlot, captured, continuation, 4)
                task.receiverSlot = value
                task
            }
            5 -> {
                val task = SurfaceSetupTask(thirdSlot, captured, continuation, 5)
                task.receiverSlot = value
                task
            }
            6 -> SurfaceSetupTask(secondSlot, receiverSlot, fourthSlot, thirdSlot, captured, continuation, 6)
            7 -> {
                val task = SurfaceSetupTask(
                    firstSlot as HttpClientHandle?,
                    secondSlot as WorkInput?,
                    fourthSlot as WorkOutput?,
                    thirdSlot as ResultCallback?,
                    captured as ValueHolder2?,
                    continuation
                )
                task.receiverSlot = value
                task
            }
            // Kind 8 and the fallback branch both rebuild through the text constructor. The
            // fallback always creates kind 18, so any kind outside 0 to 17 runs as 18 from here
            // on.
            8 -> SurfaceSetupTask(
                firstSlot,
                secondSlot as String?,
                receiverSlot as String?,
                fourthSlot as String?,
                thirdSlot as String?,
                captured as String?,
                continuation,
                8
            )
            9 -> {
                val task = SurfaceSetupTask(
                    fourthSlot as ValueHolder2?,
                    thirdSlot as ByteListener?,
                    captured as FrameHandler?,
                    continuation
                )
                task.receiverSlot = value
                task
            }
            // Kinds 10 to 13 and 15 share one constructor and differ only in the kind number
            // passed to it.
            10 -> SurfaceSetupTask(receiverSlot, fourthSlot, thirdSlot as PeerRequest?, captured, continuation, 10)
            11 -> SurfaceSetupTask(receiverSlot, fourthSlot, thirdSlot as PeerRequest?, captured, continuation, 11)
            12 -> SurfaceSetupTask(receiverSlot, fourthSlot, thirdSlot as PeerRequest?, captured, continuation, 12)
            13 -> SurfaceSetupTask(receiverSlot, fourthSlot, thirdSlot as PeerRequest?, captured, continuation, 13)
            14 -> {
                val task = SurfaceSetupTask(
                    secondSlot as EventSource?,
                    thirdSlot as EventConsumer?,
                    captured as EventSink?,
                    continuation
                )
                task.fourthSlot = value
                task
            }
            15 -> SurfaceSetupTask(receiverSlot, fourthSlot, thirdSlot as PeerRequest?, captured, continuation, 15)
            16 -> SurfaceSetupTask(secondSlot, receiverSlot, fourthSlot, thirdSlot, captured, continuation, 16)
            17 -> {
                val task = SurfaceSetupTask(
                    firstSlot as SurfaceOwner?,
                    secondSlot as SurfaceManager?,
                    thirdSlot as List<*>?,
                    fourthSlot as Map<*, *>?,
                    captured as OutputConfig?,
                    continuation
                )
                task.receiverSlot = value
                task
            }
            else -> SurfaceSetupTask(
                firstSlot,
                secondSlot as String?,
                receiverSlot as String?,
                fourthSlot as String?,
                thirdSlot as String?,
                captured as String?,
                continuation,
                18
            )
        }
        return task as Continuation<Unit>
    }

    /**
     * Starts a body. create makes the fresh instance, and invokeSuspend then runs it from label 0
     * with Unit as the result, which throwOnFailure lets through. The return is either the body's
     * value or COROUTINE_SUSPENDED. Later resumes reach the fresh instance through its
     * continuation, not this one.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        return (create(
            p1,
            p2 as Continuation<*>
        ) as SurfaceSetupTask).invokeSuspend(Unit)
    }

    /**
     * Two-level dispatch: kind picks the body, then label picks where inside that body to resume.
     * Kinds 11 and 13 to 17 are delegated to private methods; the rest run inline.
     */
    override fun invokeSuspend(result: Any?): Any? {
        return when (kind) {
            // Kind 0 runs a list of preference migrations over a data value. Each migration's
            // output feeds the next, and the final value is returned.
            0 -> {
                val cleanups: ArrayList<Any?>
                val iterator: Iterator<*>
                var data: Any?
                lateinit var migration: PrefsMigration
                // shouldRun and resumedAtCheck let a resume at label 1 enter the loop just after
                // the shouldMigrate call, with that call's answer already in hand.
                var shouldRun: Any? = null
                var resumedAtCheck = false
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        data = fourthSlot
                        cleanups = finalSlot as ArrayList<Any?>
                        // On a fresh start the cleanup list is the one captured in finalSlot, so
                        // cleanups added here are visible to whoever built the task.
                        iterator = (thirdSlot as List<*>).iterator()
                    }
                    1 -> {
                        data = receiverSlot
                        migration = secondSlot as PrefsMigration
                        iterator = firstSlot as Iterator<*>
                        cleanups = fourthSlot as ArrayList<Any?>
                        throwOnFailure(result)
                        shouldRun = result
                        resumedAtCheck = true
                    }
                    // Label 2 resumes after a migration ran. Its result becomes the new data, and
                    // the loop moves on to the next migration.
                    2 -> {
                        iterator = firstSlot as Iterator<*>
                        cleanups = fourthSlot as ArrayList<Any?>
                        throwOnFailure(result)
                        data = result
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                while (true) {
                    if (!resumedAtCheck) {
                        // Once every migration has been asked, the accumulated data is the result.
                        // With an empty list, the initial data is returned unchanged.
                        if (!iterator.hasNext()) {
                            return data
                        }
                        migration = iterator.next() as PrefsMigration
                        // The iterator, cleanup list, current migration and data are all saved
                        // before shouldMigrate, because a suspension there would lose the locals.
                        fourthSlot = cleanups
                        firstSlot = iterator
                        secondSlot = migration
                        receiverSlot = data
                        label = 1
                        shouldRun = migration.shouldMigrate(data, this)
                        if (shouldRun === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    resumedAtCheck = false
                    // Example: with migrations A and B, where A answers false and B answers true,
                    // the data ends as B's output and exactly one cleanup, for B, is added.
                    if (shouldRun as Boolean) {
                        // The cleanup is registered before the migration runs, so it is already in
                        // the list even if the migrate action then throws.
                        cleanups.add(MigrationCleanup(migration, null, 3))
                        fourthSlot = cleanups
                        firstSlot = iterator
                        // The migration and the old data are not needed after the action, so those
                        // slots are cleared. The action's result replaces data, either directly or
                        // on a resume at label 2.
                        secondSlot = null
                        receiverSlot = null
                        label = 2
                        // The action receives a snapshot of the migration's SharedPreferences
                        // limited to its keys, together with the current data.
                        val action = migration.migrateAction
                        val prefs = migration.prefs.value as SharedPreferences
                        val keys = migration.keys
                        data = action.run(PrefsSnapshot(prefs, keys), data, this)
                        if (data === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                @Suppress("UNREACHABLE_CODE")
                null
            }
            // Kind 1 posts a batch of alert timestamps for a device. It first fetches a token
            // through the repository, then sends one POST whose JSON body lists every timestamp.
            1 -> {
                val deviceId: String?
                val holder: ApiHolder
                val timestamps: Iterable<*>
                val token: Any?
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        val repository = receiverSlot as EventsRepository
                        // The holder, device id and timestamps are saved to slots, since
                        // fetchToken may suspend and all three are needed afterwards.
                        holder = repository.apiHolder
                        deviceId = fourthSlot as String?
                        timestamps = finalSlot as List<*>
                        firstSlot = holder
                        secondSlot = deviceId
                        thirdSlot = timestamps
                        label = 1
                        token = EventsRepository.fetchToken(repository, deviceId, this)
                        if (token === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        timestamps = thirdSlot as List<*>
                        deviceId = secondSlot as String?
                        holder = firstSlot as ApiHolder
                        throwOnFailure(result)
                        token = result
                    }
                    // Label 2 is the resume after the POST, so the body only checks for a failure
                    // and finishes with Unit.
                    2 -> {
                        throwOnFailure(result)
                        return Unit
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The slots are cleared before the request, because nothing has to survive the
                // final suspension.
                val tokenText = token as String?
                firstSlot = null
                secondSlot = null
                thirdSlot = null
                label = 2
                val client = holder.client
                val request = RequestFactory.newRequest()
                // The path is /devices/ followed by the id and /events. The target call also
                // receives the API version and the token, which may be null.
                RequestSetup.target(
                    request,
                    StringJoin.join3("/devices/", deviceId, "/events"),
                    ApiVersion.API2,
                    tokenText
                )
                RequestDefaults.applyHeaders(request)
                RequestExtras.apply(request)
                // Each timestamp becomes a one-entry map. Example: timestamps 1000 and 2500 give
                // [{alertTime=1000}, {alertTime=2500}], and the body becomes {allevents=[...],
                // mode=0}.
                val events = ArrayList<Any?>(CollectionSizes.sizeOrDefault(timestamps, 10))
                // The list is cast to numbers here, so any element that is not a Number fails the
                // cast.
                for (number in timestamps as Iterable<Number>) {
                    val alertTime = number.toLong()
                    val entry = Collections.singletonMap("alertTime", alertTime)
                    events.add(entry)
                }
                val pairs = arrayOfNulls<KeyValue>(2)
                val eventList = ListCopies.toList(events)
                pairs[0] = KeyValue("allevents", eventList)
                pairs[1] = KeyValue("mode", 0)
                val body = JsonTrees.toJson(MapBuilders.mapOf(pairs))
                // Both branches register JsonValue as the body type. When the JSON conversion
                // gives null, EmptyBody is sent instead of a tree.
                if (body == null) {
                    request.body = EmptyBody.INSTANCE
                    val kClass = ClassRefs.kClassOf(JsonValue::class.java)
                    var type: KTypeRef? = null
                    // A failure while building the full type is swallowed and leaves type null, so
                    // BodyTypes.apply then gets the class with a null type.
                    try {
                        type = ClassRefs.typeOf(JsonValue::class.java)
                    } catch (e: Throwable) {
                    }
                    BodyTypes.apply(kClass, type, request)
                } else {
                    request.body = body
                    val kClass = ClassRefs.kClassOf(JsonValue::class.java)
                    var type: KTypeRef? = null
                    try {
                        type = ClassRefs.typeOf(JsonValue::class.java)
                    } catch (e: Throwable) {
                    }
                    BodyTypes.apply(kClass, type, request)
                }
                ContentTypes.set(request, JsonContentType.INSTANCE)
                request.applyMethod(HttpMethods.Post)
                // execute suspends for the network call. Its value is dropped, and the body ends
                // with Unit.
                val sent = PreparedCall(request, client).execute(this)
                if (sent === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                Unit
            }
            // Kind 2 creates, prepares and registers a renderer session for a host, and returns
            // the new session id.
            2 -> {
                val host = finalSlot as RendererHost
                val logger = AppLog.DEFAULT
                val args = receiverSlot
                val session: RendererSession
                val delegateHost: RendererHost
                val registered: RendererSession
                val sessionId: String
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        var renderTag: String?
                        try {
                            // The argument is expected to be a map of strings. If the cast or the
                            // read fails, the error is logged with its stack trace and the session
                            // is created without a tag.
                            val map = args as Map<String, Any?>?
                            renderTag = (if (map != null) map["tag"] else null) as String?
                        } catch (e: Exception) {
                            val trace = ThrowableHelpers.stackTraceOf(e)
                            AppLog.write("Failed to parse renderTag from " + args + ", err:" + trace, 6, null, null)
                            renderTag = null
                        }
                        val now = TimeSource.currentMillis(true)
                        val uuid = UUID.randomUUID()
                        val uuidText = uuid.toString()
                        // The session id is the current millis, an underscore, the shortened UUID
                        // text, and then _tag only when a non-empty tag was given. Example: millis
                        // 12345 and tag main give 12345_<short id>_main.
                        sessionId = now.toString() + "_" + IdFormat.shorten(uuidText, "0") +
                            (if (renderTag != null && renderTag.length != 0) "_" + renderTag else "")
                        session = RendererSession(sessionId)
                        receiverSlot = null
                        firstSlot = sessionId
                        // session is saved twice, in secondSlot and thirdSlot, and label 1
                        // restores both copies, into session and into registered.
                        secondSlot = session
                        fourthSlot = host
                        thirdSlot = session
                        label = 1
                        // The session finishes prepare before it gets its delegate or is added to
                        // the registry, so no lookup by id finds it before prepare.
                        if (session.prepare(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        registered = session
                        delegateHost = host
                    }
                    1 -> {
                        session = thirdSlot as RendererSession
                        delegateHost = fourthSlot as RendererHost
                        registered = secondSlot as RendererSession
                        sessionId = firstSlot as String
                        throwOnFailure(result)
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                session.delegate = delegateHost
                AppLog.writeWith(
                    logger,
                    "[" + session.id + "] set renderer delegate: " + delegateHost,
                    "AndroidVideoRenderer",
                    2
                )
                // The registry and the host's render events are both keyed by the session id. The
                // event channel's name puts the id between a fixed prefix and _event.
                RendererRegistry.sessions.put(sessionId, registered)
                val renderEvents = host.renderEvents as LinkedHashMap<Any?, Any?>
                val eventName = StringJoin.join3("nv_sdk_player_renders_mgr_", sessionId, "_event")
                renderEvents.put(sessionId, EventChannel(eventName))
                sessionId
            }
            // Kind 3 calls a remote service with four strings. It then encodes the response with
            // the RemoteResponse serializer of the main JSON instance, and the encoded value is
            // the body's result.
            3 -> {
                val format: JsonFormat
                val response: Any?
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        format = JsonInstances.main
                        val service = secondSlot as RemoteService
                        val first = receiverSlot as String?
                        val second = fourthSlot as String?
                        val third = thirdSlot as String?
                        val fourth = finalSlot as String?
                        firstSlot = format
                        // Only the format is saved before the call, because it is the one value
                        // needed after it.
                        label = 1
                        response = service.request(first, second, third, fourth, this)
                        if (response === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        format = firstSlot as JsonFormat
                        throwOnFailure(result)
                        response = result
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                format.encode(RemoteResponse.Companion.serializer(), response)
            }
            // Kind 4 removes every journal file for one key while holding the journal's mutex, so
            // it cannot interleave with kind 5 writes guarded by the same lock.
            4 -> {
                val suffixKey: String?
                val journal: TelemetryJournal
                val mutex: AsyncMutex
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        journal = thirdSlot as TelemetryJournal
                        mutex = journal.mutex
                        suffixKey = finalSlot as String?
                        firstSlot = mutex
                        // The mutex is saved along with the journal and key, so that a resume
                        // after lock can still unlock it in the finally block below.
                        secondSlot = journal
                        fourthSlot = suffixKey
                        label = 1
                        if (mutex.lock(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        suffixKey = fourthSlot as String?
                        journal = secondSlot as TelemetryJournal
                        mutex = firstSlot as AsyncMutex
                        throwOnFailure(result)
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                try {
                    // Deletes every journal file written for this key.
                    val outcome = runCatching {
                        // With no journal directory there is nothing to delete, and the result is
                        // false.
                        val dir = TelemetryJournal.journalDir(journal) ?: return@runCatching false
                        // Example: key abc gives the suffix -abc.json, so 1-abc.json and
                        // 2-abc.json are deleted and 3-xyz.json is kept.
                        val suffix = "-" + suffixKey + ".json"
                        // Matches are collected first and deleted only after the listing loop
                        // ends, so no file is removed while the listing is still being walked.
                        val matches = ArrayList<Any?>()
                        for (file in journal.listFiles(dir)) {
                            if (TextMatch.endsWith((file as JournalPath).name(), suffix, false)) {
                                matches.add(file)
                            }
                        }
                        for (file in matches) {
                            journal.fileStore.delete(file as JournalPath)
                        }
                        !matches.isEmpty()
                    }
                    // Any exception inside the block yields false, as does finding no matches.
                    // True means at least one file was deleted.
                    return outcome.getOrDefault(false)
                } finally {
                    // Unlock runs on every path once lock has succeeded, including the early false
                    // returns from inside the block.
                    mutex.unlock(null)
                }
            }
            // Kind 5 stores the latest snapshot of a telemetry event as a JSON file under the
            // journal mutex. It returns true on success and false when skipped or failed.
            5 -> {
                val event: TelemetryEvent
                val journal: TelemetryJournal
                val mutex: AsyncMutex
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        journal = thirdSlot as TelemetryJournal
                        mutex = journal.mutex
                        event = finalSlot as TelemetryEvent
                        firstSlot = mutex
                        secondSlot = journal
                        fourthSlot = event
                        label = 1
                        if (mutex.lock(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        event = fourthSlot as TelemetryEvent
                        journal = secondSlot as TelemetryJournal
                        mutex = firstSlot as AsyncMutex
                        throwOnFailure(result)
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                try {
                    val outcome = runCatching {
                        val dir = TelemetryJournal.journalDir(journal)
                        val store = journal.fileStore
                        if (dir == null) {
                            return@runCatching false
                        }
                        // An event that cannot be turned into a record is skipped. The skipLogged
                        // flag limits the warning to the first such event per journal; later ones
                        // return false silently.
                        val record = TelemetryRecords.from(event)
                        if (record == null) {
                            if (journal.skipLogged) {
                                return@runCatching false
                            }
                            journal.skipLogged = true
                            AppLog.write(
                                "Telemetry journal skipped: unsupported attribute value type",
                                2,
                                "TelemetryJournal",
                                null
                            )
                            return@runCatching false
                        }
                        // The file name is built from the event key and the number of attributes
                        // in the record.
                        val fileName = TelemetryJournal.fileName(journal, event.key, record.attributes.size)
                        val target = JournalPath.resolve(dir, fileName)
                        val temp = JournalPath.resolve(dir, fileName + ".tmp")
                        val json = journal.json.encode(TelemetryRecord.Companion.serializer(), record)
                        // Writes to a temp file first, then moves it into place.
                        val sink = Sinks.buffer(store.sink(temp))
                        // A write error, if any, is kept, and a close error is attached to it as
                        // suppressed; if the write succeeded, the close error becomes the error
                        // itself. The sink is always closed before anything is rethrown.
                        var failure: Throwable? = null
                        try {
                            sink.writeText(json)
                            sink.flush()
                        } catch (e: Throwable) {
                            failure = e
                        }
                        try {
                            sink.close()
                        } catch (e: Throwable) {
                            if (failure == null) {
                                failure = e
                            } else {
                                ThrowableHelpers.addSuppressed(failure, e)
                            }
                        }
                        if (failure != null) {
                            throw failure
                        }
                        // The move into the final name is reached only after write, flush and
                        // close have all succeeded.
                        store.move(temp, target)
                        // Example: after writing 5-k.json, an older file such as 3-k.json for key
                        // k is deleted, so each key keeps only the file just written.
                        val suffix = "-" + event.key + ".json"
                        val stale = ArrayList<Any?>()
                        for (file in journal.listFiles(dir)) {
                            val path = file as JournalPath
                            if (path.name() != fileName && TextMatch.endsWith(path.name(), suffix, false)) {
                                stale.add(file)
                            }
                        }
                        for (file in stale) {
                            store.delete(file as JournalPath)
                        }
                        // Pruning runs with the current time only after the new file is in place
                        // and older copies are gone.
                        TelemetryJournal.prune(journal, dir, TimeSource.currentMillis(true))
                        true
                    }
                    // Failures are logged with their message and reported as false, and the
                    // finally block still releases the mutex.
                    val error = outcome.exceptionOrNull()
                    if (error != null) {
                        AppLog.write(
                            "Telemetry journal append failed: " + error.message,
                            2,
                            "TelemetryJournal",
                            null
                        )
                    }
                    return outcome.getOrDefault(false)
                } finally {
                    mutex.unlock(null)
                }
            }
            // Kind 6 opens a frame channel and stores it in the shared holder. It reports progress
            // for each add-music response until none remain or the channel closes, then closes the
            // channel.
            6 -> {
                lateinit var channel: FrameChannel
                var received: Any? = null
                var receiving = false
                // Label 2 resumes after receive, so the frame comes from result and the channel
                // from firstSlot. The other labels go through the opening steps.
                if (label == 2) {
                    channel = firstSlot as FrameChannel
                    throwOnFailure(result)
                    received = result
                    receiving = true
                } else {
                    val opened: Any?
                    when (label) {
                        0 -> {
                            throwOnFailure(result)
                            val channels = FrameChannels.INSTANCE
                            val endpoint = secondSlot as ChannelEndpoint
                            val channelRequest = receiverSlot as ChannelRequest
                            label = 1
                            opened = channels.open(endpoint, channelRequest.payload(), this)
                            if (opened === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        1 -> {
                            throwOnFailure(result)
                            opened = result
                        }
                        // Label 3 is the resume after the final close, so the body just ends.
                        3 -> {
                            throwOnFailure(result)
                            return Unit
                        }
                        else -> {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    // The holder gets the channel as soon as it opens, before any frame is read,
                    // so anything sharing the holder can reach the channel from then on.
                    channel = opened as FrameChannel
                    (fourthSlot as ValueHolder2).value = channel
                    // A channel already closed in either direction skips receiving entirely and
                    // goes straight to close.
                    if (!channel.isClosedForReceive() && !channel.isClosedForSend()) {
                        firstSlot = channel
                        label = 2
                        received = channel.receive(this)
                        if (received === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        receiving = true
                    }
                }
                if (receiving) {
                    // Reports progress until nothing remains or the channel closes.
                    while (true) {
                        val frame = received as Frame
                        val parser = FrameParser.INSTANCE
                        // The parser is given the response class name. A null name or a null parse
                        // result ends the body through Failures.illegalState.
                        val typeName = ClassRefs.kClassOf(LullabyIoTAddMusicResponse::class.java).name()
                        val response =
                            (if (typeName != null) parser.parse(frame, typeName) else null) as LullabyIoTAddMusicResponse?
                        if (response == null) {
                            Failures.illegalState("Cannot parse LullabyIoTAddMusicResponse")
                            return null
                        }
                        val remaining = response.remaining
                        val format = JsonFormat.Default
                        val musicRequest = thirdSlot as LullabyIoTAddMusicRequest?
                        val requestJson = format.encode(LullabyIoTAddMusicRequest.Companion.serializer(), musicRequest)
                        AppLog.write("result: " + response + ", for request: " + requestJson, 6, null, null)
                        (finalSlot as ResultCallback).invoke(AddMusicResult(remaining))
                        // The callback receives the remaining count from every response, and the
                        // loop also stops when either direction closes. Example: responses with
                        // remaining 3, 1 and 0 give three callbacks, and the loop then stops at 0.
                        if (remaining <= 0 || channel.isClosedForReceive() || channel.isClosedForSend()) {
                            break
                        }
                        firstSlot = channel
                        label = 2
                        received = channel.receive(this)
                        if (received === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                firstSlot = null
                // label 3 is set before close, so a suspended close resumes into the branch that
                // returns Unit.
                label = 3
                if (FrameChannels.close(channel) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                Unit
            }
            // Kind 7 runs timed work with a two-minute limit. It closes the HTTP client handle in
            // firstSlot on success, on a failure while starting, and on a failure reported at
            // resume.
            7 -> {
                val scope = receiverSlot as WorkScope?
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        val timeout = Durations.of(2, TimeUnitKind.MINUTES)
                        val input = secondSlot as WorkInput?
                        val output = fourthSlot as WorkOutput?
                        val callback = thirdSlot as ResultCallback?
                        val holder = finalSlot as ValueHolder2?
                        val work = TimedWork(input, scope, output, callback, holder, null, 14)
                        // receiverSlot is cleared because the scope has already been handed to the
                        // work object.
                        receiverSlot = null
                        label = 1
                        try {
                            // If withTimeout suspends, the closing happens when the body resumes
                            // at label 1 instead of here.
                            if (Timeouts.withTimeout(DurationMillis.of(timeout), work, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (e: Throwable) {
                            (firstSlot as HttpClientHandle).close()
                            throw e
                        }
                    }
                    1 -> try {
                        throwOnFailure(result)
                    } catch (e: Throwable) {
                        (firstSlot as HttpClientHandle).close()
                        throw e
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                (firstSlot as HttpClientHandle).close()
                Unit
            }
            // Kind 8 sends a PUT to devices/<id>/location with latitude, longitude and accuracy as
            // strings. The label 0 branch evaluates to execute's value, so COROUTINE_SUSPENDED
            // passes straight out to the caller, and label 1 returns the resumed result.
            8 -> {
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        val api = (firstSlot as LocationRepository).api
                        val deviceId = secondSlot as String?
                        val body = LocationBody()
                        body.latitude = receiverSlot as String?
                        body.longitude = fourthSlot as String?
                        body.accuracy = thirdSlot as String?
                        val token = finalSlot as String?
                        label = 1
                        // label is already 1 before the request is built, so a suspended execute
                        // resumes into the branch that returns the result.
                        val client = api.client
                        val request = RequestFactory.newRequest()
                        RequestSetup.target(
                            request,
                            StringJoin.join3("devices/", deviceId, "/location"),
                            ApiVersion.API2,
                            token
                        )
                        RequestDefaults.applyHeaders(request)
                        RequestExtras.apply(request)
                        request.body = body
                        val kClass = ClassRefs.kClassOf(LocationBody::class.java)
                        var type: KTypeRef? = null
                        try {
                            type = ClassRefs.typeOf(LocationBody::class.java)
                        } catch (e: Throwable) {
                        }
                        BodyTypes.apply(kClass, type, request)
                        ContentTypes.set(request, JsonContentType.INSTANCE)
                        request.applyMethod(HttpMethods.Put)
                        PreparedCall(request, client).execute(this)
                    }
                    1 -> {
                        throwOnFailure(result)
                        result
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
            // Kind 9 reads a response body as a byte stream and splits it into length-prefixed
            // frames. Each body goes to the handler, and every header and body goes to the
            // optional listener.
            9 -> {
                val handler = finalSlot as FrameHandler
                val listener = thirdSlot as ByteListener?
                val sizeRef = fourthSlot as ValueHolder2
                val reader: ByteReader
                when (label) {
                    // Labels 0 and 1 obtain the byte reader from the response. A null body ends
                    // through NullCasts.fail.
                    0, 1 -> {
                        val body: Any?
                        if (label == 0) {
                            throwOnFailure(result)
                            val call = (receiverSlot as ResponseHandle).call()
                            val kClass = ClassRefs.kClassOf(ByteReader::class.java)
                            var type: KTypeRef? = null
                            try {
                                type = ClassRefs.typeOf(ByteReader::class.java)
                            } catch (e: Throwable) {
                            }
                            val info = TypeDescriptor(kClass, type)
                            // The response handle is no longer needed once bodyAs has been called,
                            // so its slot is cleared.
                            receiverSlot = null
                            firstSlot = null
                            label = 1
                            body = call.bodyAs(info, this)
                            if (body === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            throwOnFailure(result)
                            body = result
                        }
                        if (body == null) {
                            NullCasts.fail("null cannot be cast to non-null type io.ktor.utils.io.ByteReadChannel")
                            return null
                        }
                        reader = body as ByteReader
                    }
                    // Label 2 resumes after a header read and handles the size the same way the
                    // loop does. A size of zero or less cancels the reader and ends the body;
                    // otherwise the size is stored and the header is reported.
                    2 -> {
                        val header = secondSlot as ByteArray
                        reader = firstSlot as ByteReader
                        throwOnFailure(result)
                        // The size is decoded from a copy, which leaves the header array itself
                        // for the listener.
                        val size = FrameSizes.decode(header.copyOf(header.size))
                        if (size <= 0) {
                            Readers.cancel(reader)
                            return Unit
                        }
                        sizeRef.value = size
                        listener?.onBytes(header.size, header)
                        AppLog.writeTagged(
                            2,
                            StringJoin.withPrefix(size, "Frame Body Size: "),
                            ClassRefs.kClassOf(handler.javaClass).name()
                        )
                    }
                    // Label 3 resumes after a body read and still has to call the handler. Label 4
                    // resumes after the handler, so it only reports the bytes and resets the size.
                    3, 4 -> {
                        val frameBytes = secondSlot as ByteArray
                        reader = firstSlot as ByteReader
                        throwOnFailure(result)
                        if (label == 3) {
                            val payload = Payloads.of(frameBytes)
                            receiverSlot = null
                            firstSlot = reader
                            secondSlot = frameBytes
                            label = 4
                            if (handler.onFrame(payload, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        listener?.onBytes(frameBytes.size, frameBytes)
                        // Resetting sizeRef to null makes the next loop pass read a header again.
                        sizeRef.value = null
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Alternates between reading a 4-byte size header and the frame body it announces.
                while (true) {
                    // A reader closed for read ends the body with Unit before any further read,
                    // without reaching the cancel at the end.
                    if (reader.isClosedForRead()) {
                        return Unit
                    }
                    // The size lives in the shared holder rather than a local, so it survives
                    // suspensions and stays visible to whoever owns the holder.
                    val frameSize = sizeRef.value as Int?
                    if (frameSize == null) {
                        // Example: a header decoding to 5 stores 5 and reports the four header
                        // bytes. The next pass reads 5 body bytes, hands them to the handler,
                        // reports them and clears the size.
                        val header = ByteArray(4)
                        receiverSlot = null
                        firstSlot = reader
                        secondSlot = header
                        label = 2
                        if (ByteReads.readFully(reader, header, 4, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        val size = FrameSizes.decode(header.copyOf(header.size))
                        if (size > 0) {
                            sizeRef.value = size
                            listener?.onBytes(header.size, header)
                            AppLog.writeTagged(
                                2,
                                StringJoin.withPrefix(size, "Frame Body Size: "),
                                ClassRefs.kClassOf(handler.javaClass).name()
                            )
                            continue
                        }
                        // A size of zero or less stops the loop, and the reader is cancelled
                        // below.
                        break
                    }
                    val frameBytes = ByteArray(frameSize)
                    receiverSlot = null
                    firstSlot = reader
                    secondSlot = frameBytes
                    label = 3
                    if (ByteReads.readFully(reader, frameBytes, frameSize, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    val payload = Payloads.of(frameBytes)
                    receiverSlot = null
                    firstSlot = reader
                    secondSlot = frameBytes
                    label = 4
                    if (handler.onFrame(payload, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    listener?.onBytes(frameBytes.size, frameBytes)
                    sizeRef.value = null
                }
                Readers.cancel(reader)
                Unit
            }
            // Kind 10 shuts down a peer connection in four steps. It runs onStop, drains the
            // sender for this request, releases the preferences target for the session target, and
            // then removes the peer from the session store.
            10 -> {
                val request = thirdSlot as PeerRequest
                var errorRef = fourthSlot as ValueHolder2
                var connection = receiverSlot as PeerConnection
                // resumedAt is fixed for the whole pass. A step makes its call only when resumedAt
                // is below that step's label, and only checks the resumed result when resumedAt
                // equals it.
                val resumedAt = label
                when (resumedAt) {
                    0 -> throwOnFailure(result)
                    1, 2, 3, 4 -> {
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Each shutdown step runs even if an earlier one failed; failures are collected.
                if (resumedAt <= 1) {
                    try {
                        if (resumedAt == 0) {
                            val stopAction = connection.onStop
                            label = 1
                            if (stopAction.invoke(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            throwOnFailure(result)
                        }
                    } catch (e: Throwable) {
                        // mergeError combines any earlier error with the new one in errorRef, so
                        // the later steps still run after this one fails.
                        errorRef.value = PeerConnection.mergeError(errorRef.value as Throwable?, e)
                    }
                }
                // Example: resuming at label 3 skips onStop and drain, checks the release result,
                // and then removes the peer.
                if (resumedAt <= 2) {
                    try {
                        if (resumedAt == 2) {
                            throwOnFailure(result)
                        } else {
                            val sender = connection.sender.value as QueueSender
                            label = 2
                            // The drain is called with a null mode.
                            if (sender.drain(request, null, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    } catch (e: Throwable) {
                        errorRef.value = PeerConnection.mergeError(errorRef.value as Throwable?, e)
                    }
                }
                if (resumedAt <= 3) {
                    try {
                        if (resumedAt == 3) {
                            throwOnFailure(result)
                        } else {
                            val target = connection.getPreferences()
                            val sessionTarget = finalSlot as SessionTarget?
                            label = 3
                            if (target.release(sessionTarget, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    } catch (e: Throwable) {
                        errorRef.value = PeerConnection.mergeError(errorRef.value as Throwable?, e)
                    }
                }
                // A resume at label 4 reloads errorRef and connection from the slots saved just
                // before remove.
                if (resumedAt == 4) {
                    errorRef = secondSlot as ValueHolder2
                    connection = firstSlot as PeerConnection
                }
                try {
                    if (resumedAt == 4) {
                        throwOnFailure(result)
                    } else {
                        // Without a peer, the store removal is skipped and the body returns null.
                        val peer = request.peer ?: return null
                        val store = connection.sessionStore()
                        firstSlot = connection
                        secondSlot = errorRef
                        label = 4
                        if (store.remove(peer, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    return null
                } catch (e: Throwable) {
                    // A removal failure is merged into errorRef in the same way as failures from
                    // the earlier steps.
                    val previous = errorRef.value as Throwable?
                    errorRef.value = PeerConnection.mergeError(previous, e)
                    return Unit
                }
            }
            11 -> resumeConnect(result)
            // Kind 12 runs the same four-step shutdown as kind 10, but on a RelayConnection and
            // with RelayConnection's mergeError.
            12 -> {
                val request = thirdSlot as PeerRequest
                var errorRef = fourthSlot as ValueHolder2
                var connection = receiverSlot as RelayConnection
                val resumedAt = label
                when (resumedAt) {
                    0 -> throwOnFailure(result)
                    1, 2, 3, 4 -> {
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Each shutdown step runs even if an earlier one failed; failures are collected.
                if (resumedAt <= 1) {
                    try {
                        if (resumedAt == 0) {
                            val stopAction = connection.onStop
                            label = 1
                            if (stopAction.invoke(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            throwOnFailure(result)
                        }
                    } catch (e: Throwable) {
                        errorRef.value = RelayConnection.mergeError(errorRef.value as Throwable?, e)
                    }
                }
                if (resumedAt <= 2) {
                    try {
                        if (resumedAt == 2) {
                            throwOnFailure(result)
                        } else {
                            val sender = connection.sender.value as QueueSender
                            label = 2
                            if (sender.drain(request, null, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    } catch (e: Throwable) {
                        errorRef.value = RelayConnection.mergeError(errorRef.value as Throwable?, e)
                    }
                }
                if (resumedAt <= 3) {
                    try {
                        if (resumedAt == 3) {
                            throwOnFailure(result)
                        } else {
                            val target = connection.getPreferences()
                            val sessionTarget = finalSlot as SessionTarget?
                            label = 3
                            if (target.release(sessionTarget, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    } catch (e: Throwable) {
                        errorRef.value = RelayConnection.mergeError(errorRef.value as Throwable?, e)
                    }
                }
                if (resumedAt == 4) {
                    errorRef = secondSlot as ValueHolder2
                    connection = firstSlot as RelayConnection
                }
                try {
                    if (resumedAt == 4) {
                        throwOnFailure(result)
                    } else {
                        val peer = request.peer ?: return null
                        val store = connection.sessionStore()
                        firstSlot = connection
                        secondSlot = errorRef
                        label = 4
                        if (store.remove(peer, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    return null
                } catch (e: Throwable) {
                    val previous = errorRef.value as Throwable?
                    errorRef.value = RelayConnection.mergeError(previous, e)
                    return Unit
                }
            }
            13 -> resumeDisconnect(result)
            14 -> collectEvents(result)
            15 -> processQueue(result)
            16 -> drainChannel(result)
            17 -> setupSurfaces(result)
            else -> {
                // Kind 18, and any kind not listed above, builds a device info body from four
                // strings and sends it with the token through the provider's API. It returns that
                // call's result.
                when (label) {
                    0 -> {
                        throwOnFailure(result)
                        val api = ((firstSlot as DeviceInfoRepository).source as ApiProvider).api
                        val first = secondSlot as String?
                        val second = receiverSlot as String?
                        val third = fourthSlot as String?
                        val fourth = thirdSlot as String?
                        val body = DeviceInfoBody(first, second, third, fourth)
                        val token = finalSlot as String?
                        label = 1
                        // The call's return value, including COROUTINE_SUSPENDED, becomes the
                        // value of this branch and so the body's return.
                        api.sendDeviceInfo(body, token, this)
                    }
                    1 -> {
                        throwOnFailure(result)
                        result
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        null
                    }
                }
            }
        }
    }

    // Connects, then restarts listening with the resulting status whatever the outcome was.
    private fun resumeConnect(result: Any?): Any? {
        // finalSlot holds the listening job holder, receiverSlot the connection, fourthSlot the
        // session target and thirdSlot the request.
        val jobHolder = finalSlot as ValueHolder2
        val connection = receiverSlot as PeerConnection
        val listener = connection.listener
        // status is always Disconnected: it is set so at label 0 and restored at label 1 from the
        // value saved then.
        val status: ConnectionStatus
        // connectError collects an ordinary failure of sendAndValidate. rethrown collects a
        // cancellation or a failure while reporting, either of which must still propagate after
        // listening restarts.
        var connectError: Throwable? = null
        var rethrown: Throwable? = null
        when (label) {
            0 -> {
                throwOnFailure(result)
                status = ConnectionStatus.Disconnected
                try {
                    val target = connection.getPreferences()
                    val sessionTarget = fourthSlot as SessionTarget?
                    firstSlot = status
                    label = 1
                    if (target.sendAndValidate(sessionTarget, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } catch (e: CancellationException) {
                    rethrown = e
                } catch (e: Throwable) {
                    connectError = e
                }
            }
            1 -> {
                status = firstSlot as ConnectionStatus
                try {
                    throwOnFailure(result)
                } catch (e: CancellationException) {
                    rethrown = e
                } catch (e: Throwable) {
                    connectError = e
                }
            }
            // Labels 2 and 3 are resumes after a restart that ended normally, so the body finishes
            // with Unit.
            2, 3 -> {
                throwOnFailure(result)
                return Unit
            }
            // Label 4 resumes after the restart that was made before rethrowing, and the saved
            // failure is thrown now.
            4 -> {
                val error = secondSlot as Throwable
                throwOnFailure(result)
                throw error
            }
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        var finalStatus = status
        val error = connectError
        if (error != null) {
            try {
                // A peer-online timeout is announced to the listener. Any other error is reported
                // with the current navigation route, but only if peer, host, lifecycle, entry,
                // destination and route are all present.
                if (error is ProtocolStateException && error.errorCode == ErrorCode.PeerOnlineTimeout) {
                    if (listener != null) {
                        listener.publish(TimeoutNotice.INSTANCE)
                    }
                } else {
                    val peer = (thirdSlot as PeerRequest).peer
                    val host: LifecycleHost? = if (peer != null) peer.context.host else null
                    if (host != null) {
                        val lifecycle = host.getLifecycle()
                        if (lifecycle != null) {
                            val entry = lifecycle.current as LifecycleEntry?
                            if (entry != null) {
                                val destination = entry.destination
                                if (destination != null) {
                                    val route = destination.route
                                    if (route != null) {
                                        FailureReporter.report(listener, route)
                                    }
                                }
                            }
                        }
                    }
                }
                // Either kind of handled error changes the status passed to startListening to
                // Error.
                finalStatus = ConnectionStatus.Error
            } catch (e: Throwable) {
                rethrown = e
            }
        }
        val request = thirdSlot as PeerRequest
        val job = jobHolder.value
        // The listening job must already be set; a missing job fails with the lateinit message for
        // listeningJob.
        if (job == null) {
            LateInit.notInitialized("listeningJob")
            throw NullPointerException()
        }
        val sessionTarget = fourthSlot as SessionTarget?
        firstSlot = null
        val failure = rethrown
        // With a pending failure, listening restarts with the unchanged status, and the failure is
        // then thrown, either directly or at label 4 after a suspension.
        if (failure != null) {
            secondSlot = failure
            label = 4
            if (PeerConnection.startListening(
                    connection,
                    request,
                    job as JobHandle,
                    sessionTarget,
                    status,
                    this
                ) !== COROUTINE_SUSPENDED
            ) {
                throw failure
            }
            return COROUTINE_SUSPENDED
        }
        // Label 3 marks a restart after a handled error and label 2 a restart after success, and
        // both resume the same way. Example: a PeerOnlineTimeout publishes the timeout notice and
        // restarts with Error at label 3.
        label = if (error != null) 3 else 2
        if (PeerConnection.startListening(
                connection,
                request,
                job as JobHandle,
                sessionTarget,
                finalStatus,
                this
            ) === COROUTINE_SUSPENDED
        ) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }

    // Connects, then restarts listening with the resulting status whatever the outcome was.
    private fun resumeDisconnect(result: Any?): Any? {
        // Same flow and slot layout as resumeConnect, here on a RelayConnection and its own
        // startListening.
        val jobHolder = finalSlot as ValueHolder2
        val connection = receiverSlot as RelayConnection
        val listener = connection.listener
        val status: ConnectionStatus
        var connectError: Throwable? = null
        var rethrown: Throwable? = null
        when (label) {
            0 -> {
                throwOnFailure(result)
                status = ConnectionStatus.Disconnected
                try {
                    val target = connection.getPreferences()
                    val sessionTarget = fourthSlot as SessionTarget?
                    firstSlot = status
                    label = 1
                    if (target.sendAndValidate(sessionTarget, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } catch (e: CancellationException) {
                    rethrown = e
                } catch (e: Throwable) {
                    connectError = e
                }
            }
            1 -> {
                status = firstSlot as ConnectionStatus
                try {
                    throwOnFailure(result)
                } catch (e: CancellationException) {
                    rethrown = e
                } catch (e: Throwable) {
                    connectError = e
                }
            }
            2, 3 -> {
                throwOnFailure(result)
                return Unit
            }
            4 -> {
                val error = secondSlot as Throwable
                throwOnFailure(result)
                throw error
            }
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        var finalStatus = status
        val error = connectError
        if (error != null) {
            try {
                if (error is ProtocolStateException && error.errorCode == ErrorCode.PeerOnlineTimeout) {
                    if (listener != null) {
                        listener.publish(TimeoutNotice.INSTANCE)
                    }
                } else {
                    val peer = (thirdSlot as PeerRequest).peer
                    val host: LifecycleHost? = if (peer != null) peer.context.host else null
                    if (host != null) {
                        val lifecycle = host.getLifecycle()
                        if (lifecycle != null) {
                            val entry = lifecycle.current as LifecycleEntry?
                            if (entry != null) {
                                val destination = entry.destination
                                if (destination != null) {
                                    val route = destination.route
                                    if (route != null) {
                                        FailureReporter.report(listener, route)
                                    }
                                }
                            }
                        }
                    }
                }
                finalStatus = ConnectionStatus.Error
            } catch (e: Throwable) {
                rethrown = e
            }
        }
        val request = thirdSlot as PeerRequest
        val job = jobHolder.value
        if (job == null) {
            LateInit.notInitialized("listeningJob")
            throw NullPointerException()
        }
        val sessionTarget = fourthSlot as SessionTarget?
        firstSlot = null
        // As in resumeConnect, a cancellation is rethrown only after listening has been restarted
        // with Disconnected.
        val failure = rethrown
        if (failure != null) {
            secondSlot = failure
            label = 4
            if (RelayConnection.startListening(
                    connection,
                    request,
                    job as JobHandle,
                    sessionTarget,
                    status,
                    this
                ) !== COROUTINE_SUSPENDED
            ) {
                throw failure
            }
            return COROUTINE_SUSPENDED
        }
        label = if (error != null) 3 else 2
        if (RelayConnection.startListening(
                connection,
                request,
                job as JobHandle,
                sessionTarget,
                finalStatus,
                this
            ) === COROUTINE_SUSPENDED
        ) {
            return COROUTINE_SUSPENDED
        }
        return Unit
    }

    // Hands every queued event to the consumer, then cancels the forwarding job.
    private fun collectEvents(result: Any?): Any? {
        // The sink forwarder runs as a separate job launched in the scope from fourthSlot. This
        // body consumes the queue and must stop that job on every exit path.
        val source = secondSlot as EventSource
        val scope = fourthSlot as TaskScope?
        val job: JobHandle
        lateinit var iterator: QueueIterator
        var failure: Throwable? = null
        var next: Any? = null
        var askNext = true
        when (label) {
            0 -> {
                throwOnFailure(result)
                // The job is launched before the iterator is built, so even a failure while
                // creating the iterator still reaches cancelAndJoin.
                job = Launcher.launch(scope, null, null, EventForwarder(finalSlot as EventSink, source, null, 8), 3)
                try {
                    val queue = source.queue as EventQueue
                    iterator = QueueIterator(queue)
                } catch (e: Throwable) {
                    failure = e
                }
            }
            1 -> {
                // Label 1 resumes after hasNext, so its result is taken as the answer, and askNext
                // is cleared so the loop does not ask again.
                iterator = receiverSlot as QueueIterator
                job = firstSlot as JobHandle
                try {
                    throwOnFailure(result)
                    next = result
                    askNext = false
                } catch (e: Throwable) {
                    failure = e
                }
            }
            // Label 2 resumes after the consumer has handled an event, and the loop then asks for
            // the next one.
            2 -> {
                iterator = receiverSlot as QueueIterator
                job = firstSlot as JobHandle
                try {
                    throwOnFailure(result)
                } catch (e: Throwable) {
                    failure = e
                }
            }
            3 -> {
                throwOnFailure(result)
                return Unit
            }
            // Label 4 resumes after cancelAndJoin on the failure path and rethrows the saved
            // error.
            4 -> {
                val error = receiverSlot as Throwable
                throwOnFailure(result)
                throw error
            }
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        if (failure == null) {
            try {
                while (true) {
                    if (askNext) {
                        // fourthSlot is cleared because the scope is no longer needed after the
                        // launch.
                        fourthSlot = null
                        firstSlot = job
                        receiverSlot = iterator
                        label = 1
                        next = iterator.hasNext(this)
                        if (next === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    askNext = true
                    // A false answer from hasNext ends consumption normally.
                    if (!(next as Boolean)) {
                        break
                    }
                    val event = iterator.next() as Event
                    val consumer = thirdSlot as EventConsumer
                    fourthSlot = null
                    firstSlot = job
                    receiverSlot = iterator
                    label = 2
                    if (consumer.handle(event, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            } catch (e: Throwable) {
                failure = e
            }
        }
        // Example: a queue that yields two events and then ends gives two handle calls, then
        // cancelAndJoin and Unit. An exception from handle instead saves the error, cancels and
        // joins the job, and rethrows.
        fourthSlot = null
        firstSlot = null
        val error = failure
        if (error == null) {
            receiverSlot = null
            label = 3
            if (JobOps.cancelAndJoin(job, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            return Unit
        }
        // The error is stored before cancelAndJoin so that label 4 can rethrow it after a
        // suspension.
        receiverSlot = error
        label = 4
        if (JobOps.cancelAndJoin(job, this) !== COROUTINE_SUSPENDED) {
            throw error
        }
        return COROUTINE_SUSPENDED
    }

    // Waits until the target is ready while the request keeps its mode, then flushes.
    private fun processQueue(result: Any?): Any? {
        // fourthSlot holds the mode the request had when this task started, and the loop stops as
        // soon as the request's mode is a different object.
        val expectedMode = fourthSlot as RequestMode?
        val request = thirdSlot as PeerRequest
        val sender = receiverSlot as QueueSender
        val resumedAt = label
        when (resumedAt) {
            0 -> throwOnFailure(result)
            1, 2, 3 -> {
            }
            4 -> {
                throwOnFailure(result)
                return Unit
            }
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            // Label 3 is the resume after flush, which ends the task.
            if (resumedAt == 3) {
                throwOnFailure(result)
                return Unit
            }
            var step = resumedAt
            lateinit var mutex: AsyncMutex
            lateinit var lockedRequest: PeerRequest
            // Label 2 resumes after the mutex was locked, so the mutex and request come back from
            // the slots before the mode is read.
            if (resumedAt == 2) {
                lockedRequest = secondSlot as PeerRequest
                mutex = firstSlot as AsyncMutex
            }
            if (resumedAt != 0) {
                throwOnFailure(result)
            }
            while (true) {
                // Step 0 flushes at once if the target already has a pending request; otherwise it
                // waits for the target's ready signal.
                if (step == 0) {
                    val target = sender.target
                    if (target.pendingRequest != null) {
                        val sessionTarget = finalSlot as SessionTarget?
                        firstSlot = null
                        secondSlot = null
                        label = 3
                        if (sender.flush(request, sessionTarget, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        return Unit
                    }
                    firstSlot = null
                    secondSlot = null
                    label = 1
                    if (target.readySignal.await(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    step = 1
                }
                // Step 1 locks the sender mutex, so the mode is read under the same lock the
                // sender uses.
                if (step == 1) {
                    mutex = sender.mutex
                    lockedRequest = request
                    firstSlot = mutex
                    secondSlot = request
                    label = 2
                    if (mutex.lock(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // The mutex is unlocked right after the mode is read, even if the read throws.
                val mode = try {
                    lockedRequest.mode
                } finally {
                    mutex.unlock(null)
                }
                // Identity comparison: only the very same mode object keeps the loop going.
                // Example: if the mode switches while waiting, the task returns Unit without
                // flushing.
                if (mode !== expectedMode) {
                    return Unit
                }
                step = 0
            }
        } catch (e: CancellationException) {
            // Cancellation passes through untouched; every other failure aborts the sender for
            // this request and mode.
            throw e
        } catch (e: Throwable) {
            firstSlot = null
            secondSlot = null
            label = 4
            if (QueueSender.abort(sender, request, expectedMode, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            return Unit
        }
    }

    // Sends the next item for every queued signal until the target reports empty, stale or failed.
    private fun drainChannel(result: Any?): Any? {
        // finalSlot holds the request, thirdSlot its mode and receiverSlot the sender. secondSlot
        // holds the signal queue and fourthSlot the session target.
        val request = finalSlot as PeerRequest
        val mode = thirdSlot as RequestMode?
        val sender = receiverSlot as QueueSender
        val resumedAt = label
        when (resumedAt) {
            0 -> throwOnFailure(result)
            1, 2, 3, 4 -> {
            }
            5 -> {
                throwOnFailure(result)
                return Unit
            }
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            // Labels 3 and 4 resume after a drain or an abort, and both end the task.
            if (resumedAt == 3 || resumedAt == 4) {
                throwOnFailure(result)
                return Unit
            }
            val iterator: QueueIterator
            var step: Int
            var value: Any? = result
            when (resumedAt) {
                0 -> {
                    // A fresh start iterates the queue from secondSlot; later labels get the same
                    // iterator back from firstSlot.
                    iterator = QueueIterator(secondSlot as EventQueue)
                    step = 0
                }
                1 -> {
                    iterator = firstSlot as QueueIterator
                    throwOnFailure(result)
                    step = 1
                }
                else -> {
                    iterator = firstSlot as QueueIterator
                    throwOnFailure(result)
                    step = 3
                }
            }
            while (true) {
                when (step) {
                    0 -> {
                        firstSlot = iterator
                        label = 1
                        value = iterator.hasNext(this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        step = 1
                    }
                    1 -> {
                        if (!(value as Boolean)) {
                            return Unit
                        }
                        // The signal's value is discarded; each signal only starts a round of
                        // sends.
                        iterator.next()
                        step = 2
                    }
                    2 -> {
                        val target = sender.target
                        val sessionTarget = fourthSlot as SessionTarget?
                        firstSlot = iterator
                        label = 2
                        value = target.sendNext(sessionTarget, mode, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        step = 3
                    }
                    else -> {
                        // Example: one signal with outcomes Sent, Sent, Empty sends twice and then
                        // waits for the next signal. Stale drains the sender and Failed aborts it,
                        // and both end the task. A null or unlisted outcome throws
                        // UnexpectedBranch, which the catch below turns into an abort.
                        when (value as SendOutcome?) {
                            SendOutcome.Sent -> step = 2
                            SendOutcome.Empty -> step = 0
                            SendOutcome.Stale -> {
                                firstSlot = null
                                label = 3
                                if (sender.drain(request, mode, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                return Unit
                            }
                            SendOutcome.Failed -> {
                                firstSlot = null
                                label = 4
                                if (QueueSender.abort(sender, request, mode, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                                return Unit
                            }
                            else -> throw UnexpectedBranch(12)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any failure other than a cancellation aborts with label 5, whose resume simply ends
            // the task.
            firstSlot = null
            label = 5
            if (QueueSender.abort(sender, request, mode, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            return Unit
        }
    }

    // Waits for the stream surfaces and binds each configured stream to its surface.
    private fun setupSurfaces(result: Any?): Any? {
        // scope is saved back into receiverSlot before the wait, so that label 1 can restore it.
        val scope: TaskScope?
        when (label) {
            0 -> {
                throwOnFailure(result)
                // On a fresh start, scope is the value create stored, and the owner must be open;
                // otherwise the body ends through Failures.illegalState with the check-failed
                // message.
                scope = receiverSlot as TaskScope?
                if (!((firstSlot as SurfaceOwner).state.value as OwnerState).isOpen()) {
                    Failures.illegalState("Check failed.")
                    return null
                }
            }
            1 -> scope = receiverSlot as TaskScope?
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        val surfaces: List<Any?> = try {
            val awaited: Any?
            if (label == 0) {
                val manager = secondSlot as SurfaceManager
                val keys = thirdSlot as List<*>
                receiverSlot = scope
                label = 1
                // Waits up to 5000 ms for the surfaces of the given keys. The result is expected
                // to be a list aligned with keys by index, with null where a surface is missing.
                awaited = SurfaceManager.awaitSurfaces(manager, keys, 5000L, this)
                if (awaited === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            } else {
                throwOnFailure(result)
                awaited = result
            }
            awaited as List<Any?>
        } catch (e: SurfacesClosedException) {
            // Closed surfaces mark the stream named by the exception as invalid on the owner, and
            // the body reports false.
            if (Logger.isWarnEnabled()) {
                Log.w("CXCP", "Failed to get Surfaces: Surfaces closed", e)
            }
            val owner = firstSlot as SurfaceOwner
            val key = e.streamKey
            owner.onSurfaceInvalid(key)
            return false
        } catch (e: SurfaceTimeoutException) {
            // A timeout only logs, when warnings are enabled, and reports false.
            if (Logger.isWarnEnabled()) {
                Log.w("CXCP", "Failed to get Surfaces within 5000 ms")
            }
            return false
        }
        // Binding needs an active scope and at least one surface. An inactive scope or an empty
        // list falls through to the info log at the end and returns false.
        if (Scopes.isActive(scope) && !surfaces.isEmpty()) {
            // Any null means at least one stream has no usable surface, which the path below
            // reports.
            if (!surfaces.isEmpty() && !surfaces.contains(null)) {
                val manager = secondSlot as SurfaceManager
                val lock = manager.lock
                val keys = thirdSlot as List<Any?>
                // The map is rebuilt and published while holding the manager's lock, so anything
                // reading map under that lock, including the update callback, sees the complete
                // mapping.
                synchronized(lock) {
                    // The capacity is at least 16, whatever the key count gives.
                    val capacity = MapSizes.capacity(CollectionSizes.sizeOrDefault(keys, 10))
                    val map = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
                    val iterator = keys.iterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // Surfaces are matched to keys by position through indexOf. With duplicate
                        // keys, indexOf finds the first position, so every copy gets that surface.
                        // Example: keys A and B with surfaces s1 and s2 give the map s1 to A and
                        // s2 to B.
                        val surface = surfaces.get(keys.indexOf(key as StreamKey?))
                            ?: throw IllegalStateException("Required value was null.")
                        map.put(surface as Surface, key)
                    }
                    manager.map = map
                    SurfaceManager.onSurfacesUpdated(manager)
                }
                val streams = fourthSlot as Map<Any?, Any?>
                val streamKeys = thirdSlot as List<Any?>
                val config = finalSlot as OutputConfig
                val registry = secondSlot as SurfaceManager
                // Each configured stream gets its surface and is bound in the manager's outputs. A
                // stream key absent from the key list makes indexOf return -1, and get then fails.
                for (entry in streams.entries) {
                    val streamId = (entry.value as StreamId).value
                    val surface = surfaces.get(streamKeys.indexOf(entry.key)) as Surface?
                    if (Logger.isEnabled("CXCP")) {
                        Log.d("CXCP", "Configured " + surface + " for " + StreamId.describe(streamId))
                    }
                    config.setSurface(streamId, surface)
                    registry.outputs.bind(streamId, entry.key as StreamKey?, config)
                }
                if (Logger.isInfoEnabled()) {
                    Log.i("CXCP", "Surface setup complete")
                }
                return true
            }
            // Only the first null is reported: its index in the surface list picks the stream key
            // handed to onSurfaceInvalid. Example: surfaces s1 and null for keys A and B report B.
            if (Logger.isWarnEnabled()) {
                Log.w(
                    "CXCP",
                    "Surface setup failed: Some Surfaces are invalid"
                )
            }
            (firstSlot as SurfaceOwner).onSurfaceInvalid((thirdSlot as List<Any?>).get(surfaces.indexOf(null)) as StreamKey?)
            return false
        }
        // Reached when the scope is no longer active or no surfaces came back.
        if (Logger.isInfoEnabled()) {
            Log.i("CXCP", "Failed to get Surfaces: isActive=" + Scopes.isActive(scope) + ", surfaces=" + surfaces)
        }
        return false
    }
}
