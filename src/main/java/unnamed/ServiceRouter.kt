/*
 * Routes calls to very different behaviours by casting delegate to whatever type the called method
 * needs, so a method works only on a router built with a matching delegate; otherwise it throws
 * ClassCastException. The bird-data methods share one path: build a request, set its path, run it
 * through CoroutineLauncher.d with the ActionHost delegate, then decode the body using a
 * ConfigHolder of response class and nullable type. The MP4 methods use one LibMovSession, opened
 * by the path constructor, to add tracks and then write frames. Other methods keep analytics
 * session state, forward channel traffic, answer method-channel calls and finish a billing
 * activity.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.ResultReceiver
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.gson.internal.bind.TreeTypeAdapter
import com.melsatra.sdk.mov.kni.LibMov
import io.flutter.embedding.engine.FlutterJNI
import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Multi-purpose adapter whose behaviour depends on [kind]; [delegate] holds the kind-specific state.
 */
class ServiceRouter(
    @JvmField val delegate: Any?,
    @JvmField val kind: Int,
) : PluginHandler, MessageTransport, Reducer, ResultCallback5, Predicate, Mapper, MethodCallListener, Comparator, Transformer, Codec, Supplier,
    ResultCallback {

    /**
     * The delegate comes from defaultDelegate. Kind 6 gives an ArrayDeque, 7 an ArrayList, 8 a
     * main-looper Handler and 15 SharedPreferences. Any other kind gets a HashSet; for example,
     * kind 3 yields a HashSet-backed router.
     */
    constructor(kind: Int) : this(defaultDelegate(kind), kind)

    /**
     * The MP4 writer is opened during construction and the kind is fixed at 10. If openMp4Writer
     * cannot create the file it throws, so no router exists for a path that failed.
     */
    constructor(path: String, flag: Boolean) : this(openMp4Writer(path, flag), 10)

    /**
     * The flag is wrapped in a fresh AtomicBoolean so that code holding this router can flip it
     * later. The kind is fixed at 2.
     */
    constructor(flag: Boolean) : this(AtomicBoolean(flag), 2)

    /**
     * Only elementConverter becomes the delegate, with kind fixed at 19.
     */
    constructor(
        converter: RelatedKTypeConverter,
        elementConverter: KTypeConverter,
    ) : this(elementConverter, 19)

    /**
     * GET on the moments recap endpoint; request.c and the literal 4 go to RequestBuilderExt.h
     * along with the path. The response is decoded as BirdDataRecapDataResponse, and the final
     * cast throws ClassCastException if handle returns anything else.
     */
    suspend fun fetchMomentsRecapData(request: RecapDataRequest): BirdDataRecapDataResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        // The query is plain concatenation with no encoding here. For example, a = "u1" and b =
        // true give "/moments/recapData?uuid=u1&needHistory=true", so characters such as & in a
        // reach the URL unchanged.
        RequestBuilderExt.h(builder, "/moments/recapData?uuid=" + request.a + "&needHistory=" + request.b, request.c, 4)
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdDataRecapDataResponse::class.java)
        // Any failure while building the reflective type is swallowed and becomes null, so
        // decoding still gets the class through ConfigHolder. Every fetch method below repeats
        // this step.
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdDataRecapDataResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdDataRecapDataResponse
    }

    /**
     * Unlike fetchMomentsRecapData, this path has no query string and goes through
     * RequestBuilderExt.i; request.a is the last argument.
     */
    suspend fun fetchRecapLink(request: RecapLinkRequest): BirdDataRecapLinkResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        RequestBuilderExt.i(builder, "/moments/community/recapLink", ApiVersion.API2, request.a)
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdDataRecapLinkResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdDataRecapLinkResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdDataRecapLinkResponse
    }

    /**
     * Validates and deduplicates the names, POSTs them as {"birdNames": [...]} and reads the
     * reply. It returns updatedCount when ret is absent or not 1. It returns null when validation
     * fails or no usable count comes back, and it throws IllegalStateException when ret equals 1.
     */
    suspend fun markBirdGuideRead(list: ArrayList<String>): Int? {
        // The 1..100 bound is checked on the raw list before deduplication. A list of 101 entries
        // is rejected even if it would shrink below 100, and nothing is sent.
        if (list.isEmpty() || list.size > 100) {
            Logger2.k("birdNames must contain 1..100 items")
            return null
        }
        // The set remembers lowercase(Locale.ROOT) forms, so the result does not depend on the
        // device locale. For example, ["Robin", "robin", "Wren"] becomes ["Robin", "Wren"], in
        // first-seen order.
        val seen = LinkedHashSet<String>()
        val trimmed = list.map { StringUtils.f0(it).toString() }
        // Each entry has already gone through StringUtils.f0. A single result of length 0 rejects
        // the whole request rather than just that entry.
        if (trimmed.any { it.length <= 0 }) {
            Logger2.k("birdNames must not contain blank values")
            return null
        }
        // Drop case-insensitive duplicates, keeping the first spelling
        val unique = trimmed.filter { seen.add(it.lowercase(Locale.ROOT)) }
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        RequestBuilderExt.i(builder, "/birdData/guide/read", ApiVersion.API2, RequestHeaders.i(builder))
        // The body is an immutable one-entry map whose value is the deduplicated list.
        val data: Any = Collections.singletonMap("birdNames", unique)
        if (data is OutgoingBody) {
            builder.d = data
            builder.a(null)
        } else {
            // The else branch describes the body to the serializer as Map<String, List<String>>.
            // If building that type throws, it passes null and keeps only the Map class.
            builder.d = data
            val bodyClass = TypeReflection.kotlinClass(Map::class.java)
            val bodyType: KTypeRef? = try {
                TypeReflection.typeWithArguments(
                    Map::class.java,
                    TypeProjections.invariant(TypeReflection.nullableTypeOf(String::class.java)),
                    TypeProjections.invariant(
                        TypeReflection.typeWithArgument(
                            List::class.java,
                            TypeProjections.invariant(TypeReflection.nullableTypeOf(String::class.java)),
                        ),
                    ),
                )
            } catch (e: Throwable) {
                null
            }
            CoroutineLauncher.r(bodyClass, bodyType, builder)
        }
        StringFormat.x(builder, JsonConfig.a, builder, builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.POST, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(ReadOnlyJsonObject::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(ReadOnlyJsonObject::class.java)
        } catch (e: Throwable) {
            null
        }
        // The reply is decoded as a generic JSON object, so every field below is read and checked
        // by hand.
        val json = call.handle(ConfigHolder(responseClass, responseType)) as ReadOnlyJsonObject
        var ret = json.get("ret") as? JsonScalar
        // A JsonNullValue, or a scalar whose d() returns true, counts the same as a missing ret.
        if (ret != null && (ret is JsonNullValue || ret.d())) {
            ret = null
        }
        val retCode: Int? = if (ret != null) JsonElementUtils.g(ret) else null
        // Worked cases: {"ret":0,"updatedCount":3} returns 3, while {"updatedCount":-1} logs and
        // returns null. An object with neither field returns null, and {"ret":1,"msg":"x"} throws
        // with message "x".
        if (retCode == null || retCode != 1) {
            var updated = json.get("updatedCount") as? JsonScalar
            if (updated != null && (updated is JsonNullValue || updated.d())) {
                updated = null
            }
            if (updated != null) {
                // JsonElementUtils.g may give null, for example for a value it cannot read as an
                // Int. That case falls through to the "no valid updatedCount" log below.
                val count = JsonElementUtils.g(updated)
                if (count != null) {
                    if (count >= 0) {
                        return count
                    }
                    Logger2.k("Bird guide read response has invalid updatedCount")
                    return null
                }
            }
            Logger2.o("Bird guide read response has no valid updatedCount")
            return null
        }
        var message: String? = null
        // A present msg that is not a JsonValue makes this cast throw. A missing or null msg
        // leaves message null, so the exception text ends in "null".
        val msg = json.get("msg") as JsonValue?
        if (msg != null) {
            val content = JsonElementUtils.j(msg)
            if (content !is JsonNullValue) {
                message = content.a()
            }
        }
        throw IllegalStateException("Bird guide read request failed: $message")
    }

    /**
     * Forwards the value to c.m on the TreeTypeAdapter delegate. fromJsonTree goes through the
     * same c, but with b and a TypeCapture.
     */
    fun toJsonTree(value: Any?): JsonElement2 {
        return (delegate as TreeTypeAdapter<*>).c.m(value)
    }

    /**
     * The completer is stored in slot.w once Assertions.g has been given the set-once message and
     * the check that w is still null. The returned label embeds slot's toString.
     */
    override fun E(completer: FutureCompleter): Any {
        val slot = delegate as CompleterSlot
        Assertions.g("The result can only set once!", slot.w == null)
        slot.w = completer
        return "FutureChain[$slot]"
    }

    /**
     * The success is posted to the Handler delegate rather than sent on the caller's thread. For
     * kind 8 that Handler is bound to the main looper.
     */
    fun postSuccess(result: MethodResult, value: Serializable?) {
        (delegate as Handler).post(ResultSuccessTask(result, value, 0))
    }

    /**
     * Writes one frame to the MP4 session, passing time as both timestamps, and picks the codec
     * byte by the frame's subtype. A frame of any other type is silently not written.
     */
    fun writeFrame2(trackId: Int, frame: Frame, time: Long) {
        val session = delegate as LibMovSession
        if (frame is H264EncodedFrame) {
            val writer = ByteArrayWriter(4096, 1)
            var size = 0
            // Each NAL unit is converted to Annex B and appended, and size adds each converted
            // length. For example, units of 20 and 1000 bytes give size 1020, matching the buffer
            // taken from writer.f().
            for (unit in frame.nalUnits) {
                val bytes = unit.e(ByteFormat.AnnexB)
                ByteArrayWriter.a(writer, bytes, 0, 0, 6)
                size += bytes.size
            }
            val data = writer.f()
            (session.c as LibMov).writeFrame(session.b, 33.toByte(), trackId, time, time, data, size)
            return
        }
        // Same as the H.264 branch except for the codec byte passed to writeFrame.
        if (frame is H265EncodedFrame) {
            val writer = ByteArrayWriter(4096, 1)
            var size = 0
            for (unit in frame.nalUnits) {
                val bytes = unit.e(ByteFormat.AnnexB)
                ByteArrayWriter.a(writer, bytes, 0, 0, 6)
                size += bytes.size
            }
            val data = writer.f()
            (session.c as LibMov).writeFrame(session.b, 35.toByte(), trackId, time, time, data, size)
            return
        }
        if (frame is AudioChunk) {
            // Only the first AdtsFrame in d is written, and only its b bytes; other frames in the
            // chunk are not passed on here.
            val adtsFrame = CollectionUtils.first(frame.d) as AdtsFrame
            val mov = session.c as LibMov
            val handle = session.b
            val data = adtsFrame.b
            mov.writeFrame(handle, 64.toByte(), trackId, time, time, data, data.size)
            return
        }
        // PcmChunk and CodecChunk both pass their raw d bytes with the same codec byte, and the
        // whole array length is the size.
        if (frame is PcmChunk) {
            val mov = session.c as LibMov
            val handle = session.b
            val data = frame.d
            mov.writeFrame(handle, (-2).toByte(), trackId, time, time, data, data.size)
            return
        }
        if (frame is CodecChunk) {
            val mov = session.c as LibMov
            val handle = session.b
            val data = frame.d
            mov.writeFrame(handle, (-2).toByte(), trackId, time, time, data, data.size)
        }
    }

    /**
     * Runs only when store.Q(now) returns true. It then calls Q.b(true) and starts a session if
     * the process importance is 100, which is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. In any
     * other state nothing more happens.
     */
    fun checkForegroundSession() {
        val manager = delegate as SessionManager
        manager.H()
        val state = manager.g as AppState
        val store = state.z
        AppState.h(store)
        if (store.Q(System.currentTimeMillis())) {
            val store2 = state.z
            AppState.h(store2)
            store2.Q.b(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance == 100) {
                val log = state.A
                AppState.k(log)
                log.W.a("Detected application was in foreground")
                // The elapsed argument is a real SystemClock reading only when feature flag e1 is
                // on; otherwise it is 0.
                startSession(
                    System.currentTimeMillis(),
                    if (state.y.S(null, FeatureFlags.e1)) SystemClock.elapsedRealtime() else 0L,
                )
            }
        }
    }

    /**
     * Calls H and L on the manager first. When store.Q(time) holds, it calls Q.b(true) and
     * state.r().M(). It then records time in store.Y and starts a session if Q.a() is true.
     */
    fun updateSession(time: Long, elapsed: Long) {
        val manager = delegate as SessionManager
        manager.H()
        manager.L()
        val state = manager.g as AppState
        val store = state.z
        AppState.h(store)
        if (store.Q(time)) {
            AppState.h(store)
            store.Q.b(true)
            state.r().M()
        }
        AppState.h(store)
        // Y is written before startSession runs, and startSession writes the same time into Y
        // again when state.a() holds.
        store.Y.i(time)
        if (store.Q.a()) {
            startSession(time, elapsed)
        }
    }

    /**
     * Stores a URI built from path and the bundle, plus the current time in g0, only while
     * state.a() is false. hasPendingUri and isPendingUriStale read that g0 value back.
     */
    fun savePendingUri(bundle: Bundle, path: String) {
        val state = delegate as AppState
        val worker = state.B
        val store = state.z
        AppState.k(worker)
        worker.H()
        if (!state.a()) {
            // An empty bundle gives a null URI, so nothing is stored and g0 keeps its previous
            // value.
            val uri: String? = if (bundle.isEmpty) {
                null
            } else {
                val builder = Uri.Builder()
                builder.path(path)
                // Keys are appended in keySet order, and each value is read with getString, which
                // gives null for a non-String value. For example, path "/p" with {a:"1"} becomes
                // "/p?a=1".
                for (key in bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key))
                }
                builder.build().toString()
            }
            if (!TextUtils.isEmpty(uri)) {
                AppState.h(store)
                store.f0.p(uri)
                store.g0.i(System.currentTimeMillis())
            }
        }
    }

    /**
     * Does nothing unless state.a() is true. The session id is time in whole seconds; for example,
     * time 123456 ms gives id 123.
     */
    fun startSession(time: Long, elapsed: Long) {
        val manager = delegate as SessionManager
        manager.H()
        val state = manager.g as AppState
        if (state.a()) {
            val store = state.z
            AppState.h(store)
            store.Y.i(time)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val log = state.A
            AppState.k(log)
            log.W.b(elapsedRealtime, "Session started, time")
            val sessionId = time / 1000L
            val events = state.V
            AppState.j(events)
            // The id goes to events.S under "_sid" and then into store.Z. After that, Q.b(false)
            // reverses the b(true) set by checkForegroundSession and updateSession.
            events.S(time, sessionId, "auto", "_sid")
            AppState.h(store)
            store.Z.i(sessionId)
            store.Q.b(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            AppState.j(events)
            // The "_s" event carries the same "_sid" value in its bundle, so both records share
            // one id.
            events.P(time, elapsed, bundle, "auto", "_s")
            // A second "_ssr" event is sent only when e0 holds a non-empty value, which goes under
            // "_ffr".
            val referrer = store.e0.o()
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                AppState.j(events)
                events.P(time, elapsed, referrerBundle, "auto", "_ssr")
            }
        }
    }

    /**
     * Returns true only when a time is stored and its age exceeds the i0 threshold. With g0 1000
     * and now 5000, a threshold of 3000 gives true, while a threshold of 4000 gives false, since
     * equal is not enough.
     */
    fun isPendingUriStale(): Boolean {
        if (hasPendingUri()) {
            val state = delegate as AppState
            val currentTimeMillis = System.currentTimeMillis()
            val store = state.z
            AppState.h(store)
            if (currentTimeMillis - store.g0.h() > state.y.P(null, FeatureFlags.i0)) {
                return true
            }
        }
        return false
    }

    /**
     * A g0 of 0 or below means no pending URI has been stored.
     */
    fun hasPendingUri(): Boolean {
        val store = (delegate as AppState).z
        AppState.h(store)
        return store.g0.h() > 0L
    }

    /**
     * Passes event.a to n on the ResultHolder delegate. g passes a failure to o on the same
     * holder.
     */
    override fun a(o: Any?) {
        val event = o as ResultEvent
        (delegate as ResultHolder).n(event.a)
    }

    /**
     * Writes the SessionRequest into a parcel from stub.a() and sends it as transaction 1 with
     * flag 1, IBinder.FLAG_ONEWAY, so no reply parcel is used. source.b(null) runs only if
     * transact returns normally.
     */
    override fun accept(o: Any?, o1: Any?) {
        val source = o1 as TaskSource
        val stub: BinderStub = (o as ParcelHolder).m() as ServiceStub
        val request = delegate as SessionRequest
        val parcel: Parcel = stub.a()
        ParcelWriter.b(parcel, request)
        try {
            stub.f.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        source.b(null)
    }

    /**
     * A null input passes through; any non-null value that is not a Class throws
     * ClassCastException.
     */
    override fun b(o: Any?): Any? {
        return o as Class<*>?
    }

    /**
     * Here the buffer comes first and the channel second, the reverse of d. It is sent with no
     * reply.
     */
    override fun c(buffer: ByteBuffer?, channel: String) {
        (delegate as BufferSender).d(channel, buffer, null)
    }

    override fun d(channel: String, buffer: ByteBuffer?, reply: Reply?) {
        (delegate as BufferSender).d(channel, buffer, reply)
    }

    /**
     * Ends a connection's session only if it is still the current one. A closing connection that
     * no longer matches owner.z returns Unit and changes nothing.
     */
    override suspend fun e(connection: Connection, reason: CloseReason): Any? {
        val owner = delegate as ConnectionOwner
        val lock = owner.A
        // owner.z is read between A.d() and A.f(null), and the finally keeps the two calls paired
        // even if the read throws.
        lock.d()
        val session = try {
            val current = owner.z
            // The match is by identity (!==), so an equal but different Connection object is
            // treated as stale.
            if (current == null || current.c !== connection) null else current
        } finally {
            lock.f(null)
        }
        if (session == null) {
            return Unit
        }
        // A RequestError reason maps to Error and any other reason to Disconnected. owner.r is
        // called after the lock calls have finished.
        val state = if (reason is RequestError) PlayerState3.Error else PlayerState3.Disconnected
        owner.r(state, session)
        return Unit
    }

    override fun f(channel: String, handler: ChannelHandler?, queue: HandlerQueue?) {
        (delegate as BufferSender).f(channel, handler, queue)
    }

    override fun g(e: Throwable) {
        (delegate as ResultHolder).o(e)
    }

    /**
     * Each call wraps the holder's current SessionFactory in a new SessionFactoryWrapper, so
     * callers get distinct wrapper instances.
     */
    override fun get(): Any {
        val factory = (delegate as SupplierHolder).get() as SessionFactory
        return SessionFactoryWrapper(factory)
    }

    /**
     * Finishes the billing proxy activity after reporting the external offer result. The billing
     * response code goes to the activity's ResultReceiver, with extras from the result Intent.
     */
    override fun h(o: Any?) {
        val activity = delegate as ProxyBillingActivityV2
        val record = o as ActivityResultRecord
        val data: Intent? = record.w
        val resultCode = record.g
        var extras: Bundle? = data?.extras
        // -1 is Activity.RESULT_OK. Any other code makes sure extras exists and adds the two
        // internal error-log entries. An OK result whose Intent has no extras sends null extras.
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            Diagnostics.h(
                "ProxyBillingActivityV2",
                "External offer flow finished with resultCode: $resultCode",
            )
            extras.putInt(
                "INTERNAL_LOG_ERROR_REASON",
                BillingErrorCode.ERROR_IN_ACTIVITY_RESULT.zza(),
            )
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode",
            )
        }
        // The code sent to the receiver comes from Diagnostics.e on the Intent, not from
        // resultCode, so a cancelled flow can still report whatever that parse yields.
        val billingResponseCode = Diagnostics.e(data, "ProxyBillingActivityV2").a
        val receiver: ResultReceiver? = activity.B
        if (receiver != null) {
            receiver.send(billingResponseCode, extras)
        } else {
            Diagnostics.h("ProxyBillingActivityV2", "External offer flow result receiver is null")
        }
        if (billingResponseCode != 0) {
            Diagnostics.h(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $billingResponseCode",
            )
        }
        // finish runs whether or not a receiver was present, so a missing receiver loses the
        // result but still closes the activity.
        activity.finish()
    }

    override fun i(options: QueueOptions): HandlerQueue {
        return (delegate as BufferSender).i(options)
    }

    /**
     * Same as f but always with a null queue.
     */
    override fun j(channel: String, handler: ChannelHandler?) {
        (delegate as BufferSender).f(channel, handler, null)
    }

    /**
     * Works with the deque, list or set delegates that defaultDelegate creates for kinds 6, 7 and
     * the default.
     */
    override fun iterator2(): Iterator<*> {
        return (delegate as Iterable<*>).iterator()
    }

    /**
     * Adds an audio track and returns the value from addAudioTrack. An unsupported frame type logs
     * and returns 0 without touching the session.
     */
    fun addAudioFrame(frame: AudioFrame): Int {
        val session = delegate as LibMovSession
        if (frame is AudioChunk) {
            val adtsFrames = frame.d
            // The length is first ADTS a.g() plus b.size. It matches the bytes written below only
            // when a.d() returns a.g() bytes; for example, 7 plus 200 gives 207.
            val size = (CollectionUtils.first(adtsFrames) as AdtsFrame).a.g() + (CollectionUtils.first(adtsFrames) as AdtsFrame).b.size
            val writer = ByteArrayWriter(size, 1)
            ByteArrayWriter.a(writer, (CollectionUtils.first(adtsFrames) as AdtsFrame).a.d(), 0, 0, 6)
            ByteArrayWriter.a(writer, (CollectionUtils.first(adtsFrames) as AdtsFrame).b, 0, 0, 6)
            val data = writer.f()
            return (session.c as LibMov).addAudioTrack(session.b, 64.toByte(), data, size)
        }
        // PcmChunk and CodecChunk pass their raw bytes unchanged, with the full array length.
        if (frame is PcmChunk) {
            val mov = session.c as LibMov
            val handle = session.b
            val data = frame.d
            return mov.addAudioTrack(handle, (-2).toByte(), data, data.size)
        }
        if (frame is CodecChunk) {
            val mov = session.c as LibMov
            val handle = session.b
            val data = frame.d
            return mov.addAudioTrack(handle, (-2).toByte(), data, data.size)
        }
        Logger2.k("This type of audio frame is not supported.")
        return 0
    }

    /**
     * Adds a video track built from the frame's NAL units in Annex B form and returns
     * addVideoTrack's value. Any frame that is neither H.264 nor H.265 logs and returns 0.
     */
    fun addVideoFrame(frame: EncodedFrame): Int {
        val session = delegate as LibMovSession
        if (frame is H264EncodedFrame) {
            val writer = ByteArrayWriter(4096, 1)
            val nalUnits = frame.nalUnits
            var size = 0
            for (unit in nalUnits) {
                val bytes = unit.e(ByteFormat.AnnexB)
                ByteArrayWriter.a(writer, bytes, 0, 0, 6)
                size += bytes.size
            }
            val data = writer.f()
            var width = 0
            var height = 0
            // Width and height come from the last unit where c() is true and FrameInfoReader.c
            // returns non-null. If none qualifies, both stay 0 and are passed as such.
            for (unit in nalUnits) {
                if (unit.c()) {
                    val info = FrameInfoReader.c(unit)
                    if (info != null) {
                        width = info.d
                        height = info.e
                    }
                }
            }
            return (session.c as LibMov).addVideoTrack(session.b, 33.toByte(), width, height, data, size)
        }
        if (frame is H265EncodedFrame) {
            val writer = ByteArrayWriter(4096, 1)
            val nalUnits = frame.nalUnits
            var size = 0
            for (unit in nalUnits) {
                val bytes = unit.e(ByteFormat.AnnexB)
                ByteArrayWriter.a(writer, bytes, 0, 0, 6)
                size += bytes.size
            }
            val data = writer.f()
            var width = 0
            var height = 0
            for (unit in nalUnits) {
                if (unit.c()) {
                    val info = FrameInfoReader.c(unit)
                    if (info != null) {
                        width = info.d
                        height = info.e
                    }
                }
            }
            return (session.c as LibMov).addVideoTrack(session.b, 35.toByte(), width, height, data, size)
        }
        Logger2.k("This type of video frame is not supported.")
        return 0
    }

    /**
     * Registers a reflective Consumer proxy through addWindowLayoutInfoListener(Activity,
     * Consumer) and returns a handle holding removeWindowLayoutInfoListener, the tracker and that
     * same proxy. Removal has to pass that exact proxy instance.
     */
    fun unregisterWindowLayoutListener(
        windowInfoTracker: Any,
        callbackClass: KClassRef,
        activity: Activity,
        callback: LayoutCallback,
    ): WindowListenerHandle {
        val invokeArgs = arrayOfNulls<Any>(2)
        invokeArgs[0] = activity
        val handler = WindowProxyHandler(callbackClass, callback)
        val parameterTypes = arrayOfNulls<Class<*>>(2)
        parameterTypes[0] = Activity::class.java
        val loader = delegate as ClassLoader
        // Consumer is loaded through the delegate ClassLoader so that the proxy and the reflected
        // method signatures use the same Class object. A tracker lacking either method throws a
        // reflection exception.
        val proxyInterfaces = arrayOf<Class<*>>(loader.loadClass("java.util.function.Consumer"))
        val proxy = Proxy.newProxyInstance(loader, proxyInterfaces, handler)
        parameterTypes[1] = loader.loadClass("java.util.function.Consumer")
        invokeArgs[1] = proxy
        windowInfoTracker.javaClass.getMethod("addWindowLayoutInfoListener", *parameterTypes)
            .invoke(windowInfoTracker, *invokeArgs)
        val removeMethod: Method = windowInfoTracker.javaClass.getMethod(
            "removeWindowLayoutInfoListener",
            loader.loadClass("java.util.function.Consumer"),
        )
        return WindowListenerHandle(removeMethod, windowInfoTracker, proxy)
    }

    /**
     * Forwards the event to c.A of the ListenerHolder delegate cast to StreamListener.
     */
    override fun o(event: StreamEventBase) {
        ((delegate as ListenerHolder).c.A as StreamListener).o(event)
    }

    /**
     * Kind 14 serves the platform-view methods. Every other kind treats the delegate as a
     * CacheHolder and serves "get" and "put".
     */
    override fun onMethodCall(call: Session, result: MethodResult) {
        val target = delegate
        when (kind) {
            // Platform view channel
            14 -> {
                val settings = target as StreamSettings
                // When x is null, no reply of any kind is sent for the call.
                if ((settings.x as PluginContainer?) != null) {
                    val method = call.a
                    val arguments = call.b
                    when (method) {
                        "create" -> {
                            val params = arguments as Map<*, *>
                            // The optional "params" bytes are decoded through factory.a.b before
                            // the view is created. Without them the factory gets null.
                            val buffer: ByteBuffer? = if (params.containsKey("params")) {
                                ByteBuffer.wrap(params.get("params") as ByteArray)
                            } else {
                                null
                            }
                            try {
                                // Wrong argument types throw ClassCastException, which the
                                // IllegalStateException catch below does not handle.
                                val id = params.get("id") as Int
                                val viewType = params.get("viewType") as String?
                                val direction = params.get("direction") as Int
                                val state = (settings.x as PluginContainer).g as PlatformViewState
                                val factory = state.g.a.get(viewType) as ViewFactory?
                                if (factory == null) {
                                    throw IllegalStateException(
                                        "Trying to create a platform view of unregistered type: $viewType",
                                    )
                                }
                                val platformView = factory.a(if (buffer != null) factory.a.b(buffer) else null)
                                val view: View? = platformView.getView()
                                if (view == null) {
                                    throw IllegalStateException(
                                        "PlatformView#getView() returned null, but an Android view reference was expected.",
                                    )
                                }
                                view.layoutDirection = direction
                                // The view is stored under the caller's id, replacing any earlier
                                // entry with the same id.
                                state.H.put(id, platformView)
                                (result as Callback).success(null)
                            } catch (e: IllegalStateException) {
                                // Errors reach the caller as code "error" with the full stack
                                // trace as the message.
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as Callback).error("error", stackTraceString, null)
                            }
                        }
                        "clearFocus" -> {
                            val id = arguments as Int
                            try {
                                (settings.x as PluginContainer).m(id)
                                (result as Callback).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as Callback).error("error", stackTraceString, null)
                            }
                        }
                        "touch" -> {
                            val values = arguments as List<*>
                            // Needs at least 16 entries. Items 9 and 10 must be Double, item 15
                            // may be any Number and becomes a Long, and items 5 and 6 pass through
                            // untyped.
                            val touchEvent = TouchEvent(
                                values.get(0) as Int,
                                values.get(1) as Number,
                                values.get(2) as Number,
                                values.get(3) as Int,
                                values.get(4) as Int,
                                values.get(5),
                                values.get(6),
                                values.get(7) as Int,
                                values.get(8) as Int,
                                (values.get(9) as Double).toFloat(),
                                (values.get(10) as Double).toFloat(),
                                values.get(11) as Int,
                                values.get(12) as Int,
                                values.get(13) as Int,
                                values.get(14) as Int,
                                (values.get(15) as Number).toLong(),
                            )
                            try {
                                (settings.x as PluginContainer).v(touchEvent)
                                (result as Callback).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as Callback).error("error", stackTraceString, null)
                            }
                        }
                        "setDirection" -> {
                            val params = arguments as Map<*, *>
                            val id = params.get("id") as Int
                            val direction = params.get("direction") as Int
                            try {
                                (settings.x as PluginContainer).B(id, direction)
                                (result as Callback).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as Callback).error("error", stackTraceString, null)
                            }
                        }
                        "isSurfaceControlEnabled" -> {
                            val flutterJNI: FlutterJNI? = ((settings.x as PluginContainer).g as PlatformViewState).z
                            // Returns false when no FlutterJNI is attached.
                            val enabled: Boolean = if (flutterJNI != null) flutterJNI.IsSurfaceControlEnabled() else false
                            (result as Callback).success(enabled)
                        }
                        "dispose" -> {
                            val id = (arguments as Map<*, *>).get("id") as Int
                            try {
                                (settings.x as PluginContainer).n(id)
                                (result as Callback).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as Callback).error("error", stackTraceString, null)
                            }
                        }
                        else -> {
                            (result as Callback).notImplemented()
                        }
                    }
                }
            }

            // Cached byte payload channel
            else -> {
                val cache = target as CacheHolder
                val method = call.a
                val arguments = call.b
                when (method) {
                    "get" -> {
                        // A "get" reply is held back in cache.b while d is false and c is true, so
                        // that it can be answered later. A second deferred get overwrites the
                        // earlier callback.
                        cache.e = true
                        if (!cache.d && cache.c) {
                            cache.b = result as Callback
                        } else {
                            // Otherwise the reply is sent now, from the stored f bytes; f is null
                            // if no "put" has been made yet.
                            val values: HashMap<*, *> = CacheHolder.d(cache.f as ByteArray?)
                            (result as Callback).success(values)
                        }
                    }
                    "put" -> {
                        // "put" only stores the bytes and does not answer any held-back "get".
                        cache.f = arguments as ByteArray?
                        (result as Callback).success(null)
                    }
                    else -> {
                        (result as Callback).notImplemented()
                    }
                }
            }
        }
    }

    fun fromJsonTree(element: JsonElement2?, type: Class<*>): Any? {
        val gson = (delegate as TreeTypeAdapter<*>).c
        return gson.b(element, TypeCapture<Any?>(type))
    }

    fun postError(code: String?, message: String?, result: MethodResult) {
        (delegate as Handler).post(ResultErrorTask(result, code, message, 0))
    }

    /**
     * The query string is assembled from the serial number and the start and end times without
     * encoding in this method. query.d is passed to the builder.
     */
    suspend fun fetchEventCount(query: RouteQuery): BirdDataEventCountResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        val serialNumber = query.a
        val startTime = query.b
        val endTime = query.c
        RequestBuilderExt.i(
            builder,
            TextBuilder.u("/birdData/eventCount?serialnumber=", serialNumber, "&startTime=", startTime)
                .append("&endTime=").append(endTime).toString(),
            ApiVersion.API2,
            query.d,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdDataEventCountResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdDataEventCountResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdDataEventCountResponse
    }

    /**
     * birdType and startKey are kept only when StringUtils.H returns false, and then passed
     * through UrlEncoder.e. The other values go into the query map as given.
     */
    suspend fun fetchGuide(request: BirdGuideRequest): BirdGuideResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        val birdType = request.a?.takeIf { !StringUtils.H(it) }?.let { UrlEncoder.e(it) }
        val startKey = request.e?.takeIf { !StringUtils.H(it) }?.let { UrlEncoder.e(it) }
        RequestBuilderExt.i(
            builder,
            "/birdData/guide" + RequestHeaders.b(
                MapFactory.e(
                    KeyValue("birdType", birdType),
                    KeyValue("latitude", request.b),
                    KeyValue("longitude", request.c),
                    KeyValue("pageSize", request.d),
                    KeyValue("startKey", startKey),
                    KeyValue("lit", request.f),
                ),
            ),
            ApiVersion.API2,
            request.g,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdGuideResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdGuideResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdGuideResponse
    }

    /**
     * birdName is always passed through UrlEncoder.e. Coordinates, includeNearby and
     * birdComeLocation go in as given.
     */
    suspend fun fetchGuideDetail(request: BirdGuideDetailRequest): BirdGuideDetailResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        RequestBuilderExt.i(
            builder,
            "/birdData/guide/detail" + RequestHeaders.b(
                MapFactory.e(
                    KeyValue("birdName", UrlEncoder.e(request.a)),
                    KeyValue("latitude", request.b),
                    KeyValue("longitude", request.c),
                    KeyValue("includeNearby", request.d),
                    KeyValue("birdComeLocation", request.f),
                ),
            ),
            ApiVersion.API2,
            request.e,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdGuideDetailResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdGuideDetailResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdGuideDetailResponse
    }

    /**
     * Same endpoint as fetchGuide, but the query is only the coordinates plus a fixed
     * nearbyUnlit=true.
     */
    suspend fun fetchNearbyGuide(request: BirdNearbyRequest): BirdGuideResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        RequestBuilderExt.i(
            builder,
            "/birdData/guide" + RequestHeaders.b(
                MapFactory.e(
                    KeyValue("latitude", request.a),
                    KeyValue("longitude", request.b),
                    KeyValue("nearbyUnlit", true),
                ),
            ),
            ApiVersion.API2,
            request.c,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdGuideResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdGuideResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdGuideResponse
    }

    suspend fun fetchSpecies(request: BirdSpeciesRequest): BirdGuideSpeciesResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        val keyword = request.a
        // keyword and startKey are encoded only when non-null; unlike fetchGuide, there is no
        // StringUtils.H check.
        val encodedKeyword = if (keyword != null) UrlEncoder.e(keyword) else null
        val startKey = request.c
        val encodedStartKey = if (startKey != null) UrlEncoder.e(startKey) else null
        RequestBuilderExt.i(
            builder,
            "/birdData/species" + RequestHeaders.b(
                MapFactory.e(
                    KeyValue("keyword", encodedKeyword),
                    KeyValue("pageSize", request.b),
                    KeyValue("startKey", encodedStartKey),
                ),
            ),
            ApiVersion.API2,
            request.d,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdGuideSpeciesResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdGuideSpeciesResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdGuideSpeciesResponse
    }

    /**
     * Query values are added one at a time with RequestParams.b instead of a map. group, times and
     * timezone are always passed.
     */
    suspend fun fetchLogSummary(request: BirdLogSummaryRequest): BirdDataLogSummaryResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        val birdName = request.e
        RequestBuilderExt.i(builder, "/birdData/logSummary", ApiVersion.API2, request.f)
        RequestParams.b(builder, "group", request.a)
        RequestParams.b(builder, "startTime", request.b)
        RequestParams.b(builder, "endTime", request.c)
        RequestParams.b(builder, "timezone", request.d)
        // birdName is added only when it is non-null and non-empty.
        if (birdName != null && birdName.length != 0) {
            RequestParams.b(builder, "birdName", birdName)
        }
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdDataLogSummaryResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdDataLogSummaryResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdDataLogSummaryResponse
    }

    suspend fun searchMoments(request: BirdMomentsRequest): BirdDataMomentsResponse? {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        val tag = request.a
        val keyword = request.b
        val tags = request.c
        // Counts the filters that are non-null and for which StringUtils.H is false. For example,
        // tag "a" and keyword "b" give 2, which returns null without sending any request.
        val provided = ListFactory.g(tag, keyword, tags).count { it != null && !StringUtils.H(it) }
        if (provided > 1) {
            Logger2.k("At most one of tag, keyword, or tags may be provided in BirdDataMomentsHttpRequest.")
            return null
        }
        // tag and keyword are encoded here, but tags is passed to the map as given.
        val encodedTag = if (tag != null) UrlEncoder.e(tag) else null
        val encodedKeyword = if (keyword != null) UrlEncoder.e(keyword) else null
        RequestBuilderExt.i(
            builder,
            "/birdData/search" + RequestHeaders.b(
                MapFactory.e(
                    KeyValue("tag", encodedTag),
                    KeyValue("keyword", encodedKeyword),
                    KeyValue("tags", tags),
                    KeyValue("pageSize", request.d),
                    KeyValue("startKey", request.e),
                    KeyValue("startTime", request.h),
                    KeyValue("endTime", request.i),
                    KeyValue("serialnumber", request.g),
                ),
            ),
            ApiVersion.API2,
            request.f,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdDataMomentsResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdDataMomentsResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdDataMomentsResponse
    }

    suspend fun searchCaptures(request: CaptureSearchRequest): CaptureBirdDataSearchResponse {
        val client = delegate as ActionHost
        // Unlike the other fetches, this one starts from a plain RequestBuilder with
        // RequestHeaders.d and builds the query string by hand.
        val builder = RequestBuilder()
        RequestHeaders.d(builder)
        val params = ArrayList<String>()
        // The serial numbers from request.a() are joined with commas into one serialnumber value.
        CaptureSearchRequest.b(
            params,
            "serialnumber",
            CollectionUtils.joinToString(request.a(), ",", null, null, ItemFormatter(3), 30),
        )
        CaptureSearchRequest.b(params, "startTime", request.e)
        CaptureSearchRequest.b(params, "endTime", request.f)
        val startKey = request.c
        CaptureSearchRequest.b(params, "startKey", if (startKey != null) UrlEncoder.e(startKey) else null)
        CaptureSearchRequest.b(params, "pageSize", request.b)
        // Text filters are trimmed and skipped when empty
        val tag = request.g?.let { StringUtils.f0(it).toString() }?.takeIf { it.length > 0 }?.let { UrlEncoder.e(it) }
        CaptureSearchRequest.b(params, "tag", tag)
        val tags = request.h?.let { StringUtils.f0(it).toString() }?.takeIf { it.length > 0 }?.let { UrlEncoder.e(it) }
        CaptureSearchRequest.b(params, "tags", tags)
        val keyword = request.i?.let { StringUtils.f0(it).toString() }?.takeIf { it.length > 0 }?.let { UrlEncoder.e(it) }
        CaptureSearchRequest.b(params, "keyword", keyword)
        val dataGroups = request.j
        // dataGroup is added only when request.j is non-null, again as a comma-joined value.
        if (dataGroups != null) {
            CaptureSearchRequest.b(
                params,
                "dataGroup",
                CollectionUtils.joinToString(dataGroups, ",", null, null, ItemFormatter(4), 30),
            )
        }
        // The collected params are joined with & after a leading ?.
        RequestBuilderExt.i(
            builder,
            "/v2/birddata/search" + CollectionUtils.joinToString(params, "&", "?", null, null, 60),
            ApiVersion.API2,
            request.d,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(CaptureBirdDataSearchResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(CaptureBirdDataSearchResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as CaptureBirdDataSearchResponse
    }

    suspend fun fetchSummary(request: BirdSummaryRequest): BirdDataSummaryResponse {
        val client = delegate as ActionHost
        val builder = RequestFactory.c()
        // The path comes from CoroutineLauncher.f with request.b and request.a in that order, and
        // request.c goes to the builder.
        RequestBuilderExt.i(
            builder,
            CoroutineLauncher.f("/birdData/summary?pageSize=", request.b, request.a, "&pageNumber="),
            ApiVersion.API2,
            request.c,
        )
        RequestSetup.b(builder)
        RequestHeaders.r(builder)
        val statement = CoroutineLauncher.d(builder, HttpMethod2.GET, builder, client)
        val call = statement.execute().body()
        val responseClass = TypeReflection.kotlinClass(BirdDataSummaryResponse::class.java)
        val responseType: KTypeRef? = try {
            TypeReflection.nullableTypeOf(BirdDataSummaryResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        return call.handle(ConfigHolder(responseClass, responseType)) as BirdDataSummaryResponse
    }

    companion object {
        /**
         * Volatile, so a router stored here by one thread is seen by other threads reading
         * instance.
         */
        @JvmField
        @Volatile
        var instance: ServiceRouter? = null

        /**
         * Uses the frame's own a value as the write time, which writeFrame2 passes as both
         * timestamps.
         */
        @JvmStatic
        fun forwardFrame(router: ServiceRouter, trackId: Int, frame: Frame) {
            router.writeFrame2(trackId, frame, frame.a)
        }

        private fun defaultDelegate(kind: Int): Any = when (kind) {
            6 -> ArrayDeque<Any?>()
            7 -> ArrayList<Any?>()
            8 -> Handler(Looper.getMainLooper())
            15 -> {
                // Mode 0 is Context.MODE_PRIVATE. The Context comes from SdkContext.a().
                val preferences: SharedPreferences = SdkContext.a()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
                preferences
            }
            else -> HashSet<Any?>()
        }

        /**
         * createMp4Writer fills the two one-element arrays as output values. The first goes into
         * session.a and the second into session.b, which the add and write methods pass as the
         * handle.
         */
        private fun openMp4Writer(path: String, flag: Boolean): LibMovSession {
            val session = LibMovSession(0)
            val mov = LibMov()
            session.c = mov
            val writerHandle = longArrayOf(0L)
            val trackHandle = longArrayOf(0L)
            // On failure it logs the path and throws NullPointerException, which aborts the path
            // constructor.
            if (!mov.createMp4Writer(writerHandle, trackHandle, path, false, flag)) {
                Logger2.o("Cannot create mp4 file: $path")
                throw NullPointerException()
            }
            session.a = writerHandle[0]
            session.b = trackHandle[0]
            return session
        }
    }
}
