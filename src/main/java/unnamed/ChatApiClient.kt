/*
 * Implements many unrelated callback and service interfaces in one class, where the integer kind
 * chosen at construction decides what target holds and which methods make sense to call. Each
 * method casts target to the type it needs, so calling a method meant for another kind fails with
 * a cast exception. The suspend methods build JSON POST requests against paths under baseUrl, put
 * the token in a bearer header and decode typed responses. The companion object keeps a lazily
 * created shared default instance and two shared constant objects.
 */
package unnamed

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcel
import android.util.Size
import android.view.MenuItem
import android.view.Surface
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Multi-purpose handler: [kind] selects which role an instance plays and what [target] holds.
 */
open class ChatApiClient : CompletionCallback, ServiceCall, KeyProvider, PageListener, HeaderAppender,
    MessageLogger, SurfaceHandle, MenuCallback, ValueTransformer, EventSink {
    companion object {
        /**
         * Public and mutable, so code outside getDefault can replace or clear it without taking
         * the companion lock.
         */
        @JvmField
        var defaultInstance: ChatApiClient? = null

        @JvmField
        val defaultOptions = SettingsOptions(0, false, false, 0, 0)

        /**
         * Shared by every instance built through the kind constructor's fallback branch, where it
         * is the second rule of the rule set.
         */
        @JvmField
        val defaultRule = NumberedRule(21)

        @JvmStatic
        @Synchronized
        fun getDefault(): ChatApiClient {
            if (defaultInstance == null) {
                defaultInstance = ChatApiClient(0, false)
            }
            return defaultInstance!!
        }
    }

    /**
     * Fixed at construction; onSuccess and onFailure read it to choose between the kind 5 path and
     * the track-resolution path.
     */
    val kind: Int

    /**
     * Nullable because several constructors never set it and release clears it.
     */
    var target: Any? = null

    /**
     * Builds a fresh target for a few known kinds and a rule set for every other value. For
     * example, kind 9 gets a concurrent map with initial capacity 16, while kind 0 or 3 falls to
     * the else branch.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                val client = HttpClientFactory.create(HttpConfig(8))
                target = client
            }
            4 -> {
                // Mode 0 is the platform's private mode, so only this app can read the preferences
                // file.
                val sharedPreferences: SharedPreferences = AppContext.getContext()
                    .getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0)
                target = sharedPreferences
            }
            9 -> {
                target = ConcurrentHashMap<Any, Any>(16)
            }
            12 -> {
                // Unlike kind 9, this map has no synchronization, so kind 12 targets must not be
                // shared across threads without outside locking.
                target = HashMap<Any, Any>()
            }
            16 -> {
                target = TimedCache(500L)
            }
            else -> {
                // The value read here is discarded; only the access itself happens before the rule
                // set is built.
                RuleRegistry.INSTANCE
                // Order is kept as given: the shared Rule.instance comes first and defaultRule
                // second.
                val rules = arrayOf<RuleSource>(
                    Rule.instance,
                    defaultRule
                )
                val ruleSet = RuleSet(rules)
                // As above, this read is discarded and only performed for the access.
                Utf8.charset
                target = ruleSet
            }
        }
    }

    /**
     * Stores any value under any kind with no checking; fitness is only tested later when a method
     * casts target.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        target = value
    }

    /**
     * Leaves target null, so any method that casts target to a non-null type throws.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Only builds the path; constructing a File does not create the directory on disk.
     */
    constructor(directory: File) {
        kind = 21
        val shareDirectory = File(directory, "acmecam_social_share")
        target = shareDirectory
    }

    /**
     * The null check runs before storing, and output.wrapper is pointed back at this instance so
     * writeGroup can hand the schema this wrapper.
     */
    constructor(output: CodedOutput) {
        kind = 7
        Checks.notNull(output, "output")
        this.target = output
        output.wrapper = this
    }

    /**
     * Only the callback is kept, and the non-5 branches of onSuccess and onFailure report their
     * results to it.
     */
    constructor(host: HostContext, callback: ResolutionCallback) {
        kind = 15
        this.target = callback
    }

    constructor(quirks: QuirkSet) {
        kind = 13
        // The nullable cast lets target stay null when the quirk set returns nothing for this
        // quirk class.
        target = quirks.get(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    constructor(messenger: MessengerHandle) {
        kind = 20
        // Target stays null for kind 20; this instance is reached through the handler, which
        // receives it together with the same kind number.
        val handler = SdkBridge(this, 20)
        MessageCard(messenger, "flutter/scribe", ChannelCodec.INSTANCE, null).setHandler(handler)
    }

    /**
     * Kind 5 forwards an integer result to the stored response as a Long; every other kind treats
     * the result as a list of track groups.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            5 -> {
                // The result must be a non-null Int; anything else throws before completion is
                // signalled.
                BaseSource2.complete((result as Int).toLong(), this.target as ChatHistoryResponse)
            }
            else -> {
                // Reports the size of the first video track as "WxH", or "" when there is none.
                val groups = result as TrackGroupList
                val callback = this.target as ResolutionCallback
                // -1 marks that no video track has been found yet.
                var size = Size(-1, -1)
                var index = 0
                while (index < groups.groupCount) {
                    val group = groups.groupAt(index)
                    val format = group.formats[0]
                    // Groups with no tracks are skipped, and the loop stops at the first group
                    // whose first format has a video MIME type.
                    if (group.trackCount != 0) {
                        val mimeType = format.sampleMimeType
                        if (mimeType != null && mimeType.startsWith("video/")) {
                            size = Size(format.width, format.height)
                            break
                        }
                    }
                    index++
                }
                // For example, a video format of 1280 by 720 yields "1280x720", while a video
                // format whose width is -1 yields "", the same as having no video.
                if (size.width != -1 && size.height != -1) {
                    callback.onResult(size.width.toString() + "x" + size.height)
                } else {
                    callback.onResult("")
                }
            }
        }
    }

    /**
     * Sends the stored selection to the remote service, along with a callback stub that completes
     * the given completion source.
     */
    override fun accept(clientObject: Any?, completion: Any?) {
        val completionSource = completion as PluginContainer
        val client: BaseServiceClient = clientObject as ConnectedServiceClient
        val selection = this.target as SelectionResult
        val proxy: ServiceProxy = client.getService() as RemoteServiceProxy
        val callback = ResultCallbackStub(0, completionSource)
        // The parcel is written in a fixed order (selection, callback binder, null string) that
        // the receiving side must read in the same order. Transaction code 63 chooses the remote
        // operation.
        val parcel: Parcel = proxy.obtainData()
        ParcelHelper.writeParcelable(parcel, selection)
        parcel.writeStrongBinder(callback)
        parcel.writeString(null)
        proxy.transact(63, parcel)
    }

    override fun keys(): Set<*> {
        // Returns the key set of a view over the stored header map rather than a copy taken at
        // call time.
        return (HeaderViews.view(this.target as HeaderMap) as KeyedView).keySet()
    }

    override fun onStateChanged(state: Int) {
    }

    /**
     * Returning false reports the item as not handled here.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        return false
    }

    /**
     * Messages are printed only while the stored object's enabled flag is set, whereas info always
     * prints.
     */
    override fun debug(message: String) {
        if ((this.target as CiObject).enabled) {
            println(message)
        }
    }

    /**
     * This and the other surface methods forward directly to the stored surface producer and add
     * no state of their own.
     */
    override fun setSize(width: Int, height: Int) {
        (this.target as SurfaceProducer).setSize(width, height)
    }

    /**
     * Kind 5 treats a cancellation as a completion with a null value rather than as a failure;
     * other errors fail the stored response.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            5 -> {
                val cancelled = e is CancelledException
                val call = this.target as ChatHistoryResponse
                if (cancelled) {
                    BaseSource2.complete(null, call)
                } else {
                    BaseSource2.fail(call, e)
                }
            }
            else -> {
                (this.target as ResolutionCallback).onResult("")
            }
        }
    }

    override fun getHeight(): Int {
        return (this.target as SurfaceProducer).height
    }

    override fun getId(): Long {
        return (this.target as SurfaceProducer).id()
    }

    override fun getSurface(): Surface {
        return (this.target as SurfaceProducer).surface
    }

    override fun getWidth(): Int {
        return (this.target as SurfaceProducer).width
    }

    /**
     * The name is encoded with flag false and each value with flag true before all values are
     * appended under that name in a single call.
     */
    override fun appendAll(name: String, values: List<String>) {
        val sink: HeaderSink = this.target as HeaderMap
        val encodedName = HeaderUtils.encode(name, false)
        // The initial capacity is taken from the values, with 10 as the fallback size.
        val encodedValues = ArrayList<String>(CollectionSizes.sizeOrDefault(values, 10))
        for (value in values) {
            encodedValues.add(HeaderUtils.encode(value, true))
        }
        sink.appendValues(encodedName, encodedValues)
    }

    /**
     * The entries in toolbar.s0.b are asked to prepare the menu only when toolbar.g.f0 is null or
     * its j() returns false. The toolbar's A0 listener is notified in either case.
     */
    override fun onMenuModeChange(menu: MenuModel) {
        val toolbar = this.target as Toolbar
        val presenter = toolbar.g.f0
        if (presenter == null || !presenter.j()) {
            for (provider in toolbar.s0.b as CopyOnWriteArrayList<MenuProviderEntry>) {
                (provider as ObserverDelegate).delegate.prepareMenu(menu)
            }
        }
        val listener = toolbar.A0
        if (listener != null) {
            listener.onMenuModeChange(menu)
        }
    }

    override fun onPositionChanged(position: Int) {
    }

    override fun onProgress(position: Int, offset: Float) {
    }

    /**
     * Maps a name through the options' mapper by its position. The index is shifted by
     * range.offset on the way in and shifted back on the way out.
     */
    override fun apply(source: Any?, key: Any?): Any? {
        val name = key as String
        val options = this.target as IndexedOptions
        val range = options.range
        val mapper = range.mapper
        val values = options.values
        // For example, with values a, b, c and offset 1, key "b" is passed as 2; if the mapper
        // returns 3, the result is values[2], which is "c". A key that is not in the list is
        // passed as offset minus one.
        val number = mapper.map(source, values.indexOf(name) + range.offset) as Int?
        if (number != null) {
            return values[number - range.offset] as String
        }
        return null
    }

    override fun info(message: String) {
        println(message)
    }

    /**
     * Sends the body as JSON to participant/complete-attachment-upload and does not read the
     * response body. The method is set on the request directly instead of being passed to a
     * prepared statement.
     */
    suspend fun completeAttachmentUpload(baseUrl: String, token: String, body: CompleteUploadRequest) {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/complete-attachment-upload"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        var bodyType: TypeRef? = null
        request.body = body
        val bodyClass = ClassReflection.classOf(CompleteUploadRequest::class.java)
        try {
            bodyType = ClassReflection.typeOf(CompleteUploadRequest::class.java)
        } catch (e: Throwable) {
            // the body type then stays without type details
        }
        // Registers the body's class and type so the serializer can encode it. This runs before
        // the content type and default headers are added.
        Log2.applyBodyType(bodyClass, bodyType, request)
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        request.setMethod(HttpMethod2.POST)
        PreparedCall(request, client).execute()
    }

    /**
     * The chunk is both added to the session buffer and passed on alone, wrapped as a frame from
     * offset 0. The listener therefore sees only this chunk, while the buffer keeps growing.
     */
    override fun onData(chunk: ByteChunk) {
        val session = this.target as StreamSession
        Buffers.append(session.buffer, chunk)
        val frame = Frames.wrap(chunk, 0)
        session.listener.onFrame(session, frame)
    }

    /**
     * Posts a JSON object whose Type key holds the given list to participant/connection and
     * decodes the reply as a connection response.
     */
    suspend fun createParticipantConnection(baseUrl: String, token: String, types: List<String>): CreateParticipantConnectionResponse {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        val map = Collections.singletonMap("Type", types)
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/connection"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        // A body that is already an OutgoingBody is sent as it is with no type. Otherwise the full
        // Map of String to List of String type is recorded so the list elements serialize as
        // strings.
        if (map is OutgoingBody) {
            request.body = map
            request.setBodyType(null)
        } else {
            request.body = map
            val bodyClass = ClassReflection.classOf(Map::class.java)
            var bodyType: TypeRef? = null
            try {
                bodyType = ClassReflection.mapTypeOf(
                    TypeArgument.invariant(ClassReflection.typeOf(String::class.java)),
                    TypeArgument.invariant(
                        ClassReflection.genericTypeOf(
                            List::class.java,
                            TypeArgument.invariant(ClassReflection.typeOf(String::class.java))
                        )
                    )
                )
            } catch (e: Throwable) {
                // the body type then stays without type details
            }
            Log2.applyBodyType(bodyClass, bodyType, request)
        }
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        // The prepared statement carries the POST method; the response's call then decodes the
        // body using both the class and, when it could be resolved, the full type.
        val statement = Log2.prepare(request, HttpMethod2.POST, request, client)
        val response = statement.execute()
        val call = (response as HttpResponse2).call()
        val responseClass = ClassReflection.classOf(CreateParticipantConnectionResponse::class.java)
        var responseType: TypeRef? = null
        try {
            responseType = ClassReflection.typeOf(CreateParticipantConnectionResponse::class.java)
        } catch (e: Throwable) {
            // the response type then stays without type details
        }
        val typeInfo = ConfigHolder(responseClass, responseType)
        // The cast throws if the decoder returns something other than the requested response type.
        return call.bodyAs(typeInfo) as CreateParticipantConnectionResponse
    }

    /**
     * Logs the bundle as event "_ae" under origin "clx" through the stored event logger.
     */
    override fun onEvent(bundle: Bundle) {
        (this.target as EventLogger as DefaultEventLogger).logEvent("clx", "_ae", bundle)
    }

    /**
     * Posts the disconnect body to participant/disconnect in the same way as
     * completeAttachmentUpload, and ignores the response body.
     */
    suspend fun disconnectParticipant(baseUrl: String, token: String, body: DisconnectRequest) {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/disconnect"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        var bodyType: TypeRef? = null
        request.body = body
        val bodyClass = ClassReflection.classOf(DisconnectRequest::class.java)
        try {
            bodyType = ClassReflection.typeOf(DisconnectRequest::class.java)
        } catch (e: Throwable) {
            // the body type then stays without type details
        }
        Log2.applyBodyType(bodyClass, bodyType, request)
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        request.setMethod(HttpMethod2.POST)
        PreparedCall(request, client).execute()
    }

    /**
     * Clearing target after release makes any later surface call, including a second release,
     * throw on the null cast.
     */
    override fun release() {
        (this.target as SurfaceProducer).release()
        this.target = null
    }

    /**
     * Sends the attachment id as a one-entry JSON object to participant/attachment; the recorded
     * type is a Map of String to String.
     */
    suspend fun getAttachment(baseUrl: String, token: String, attachmentId: String): GetAttachmentResponse {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        val map = Collections.singletonMap("AttachmentId", attachmentId)
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/attachment"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        if (map is OutgoingBody) {
            request.body = map
            request.setBodyType(null)
        } else {
            request.body = map
            val bodyClass = ClassReflection.classOf(Map::class.java)
            var bodyType: TypeRef? = null
            try {
                bodyType = ClassReflection.mapTypeOf(
                    TypeArgument.invariant(ClassReflection.typeOf(String::class.java)),
                    TypeArgument.invariant(ClassReflection.typeOf(String::class.java))
                )
            } catch (e: Throwable) {
                // the body type then stays without type details
            }
            Log2.applyBodyType(bodyClass, bodyType, request)
        }
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        val statement = Log2.prepare(request, HttpMethod2.POST, request, client)
        val response = statement.execute()
        val call = (response as HttpResponse2).call()
        val responseClass = ClassReflection.classOf(GetAttachmentResponse::class.java)
        var responseType: TypeRef? = null
        try {
            responseType = ClassReflection.typeOf(GetAttachmentResponse::class.java)
        } catch (e: Throwable) {
            // the response type then stays without type details
        }
        val typeInfo = ConfigHolder(responseClass, responseType)
        return call.bodyAs(typeInfo) as GetAttachmentResponse
    }

    /**
     * Asks the stored producer to schedule a frame; this instance does no drawing itself.
     */
    override fun scheduleFrame() {
        (this.target as SurfaceProducer).scheduleFrame()
    }

    /**
     * Wraps limit and cursor in one request object and posts it to participant/transcript.
     */
    suspend fun getTranscript(baseUrl: String, token: String, limit: Int, cursor: String): AcpsGetTranscriptResponse {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        val body = TranscriptRequest(limit, cursor)
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/transcript"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        request.body = body
        val bodyClass = ClassReflection.classOf(TranscriptRequest::class.java)
        var bodyType: TypeRef? = null
        try {
            bodyType = ClassReflection.typeOf(TranscriptRequest::class.java)
        } catch (e: Throwable) {
            // the body type then stays without type details
        }
        Log2.applyBodyType(bodyClass, bodyType, request)
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        val statement = Log2.prepare(request, HttpMethod2.POST, request, client)
        val response = statement.execute()
        val call = (response as HttpResponse2).call()
        val responseClass = ClassReflection.classOf(AcpsGetTranscriptResponse::class.java)
        var responseType: TypeRef? = null
        try {
            responseType = ClassReflection.typeOf(AcpsGetTranscriptResponse::class.java)
        } catch (e: Throwable) {
            // the response type then stays without type details
        }
        val typeInfo = ConfigHolder(responseClass, responseType)
        return call.bodyAs(typeInfo) as AcpsGetTranscriptResponse
    }

    /**
     * A null body is replaced by EmptyBody, but the recorded type is still EventRequest.
     */
    suspend fun sendEvent(baseUrl: String, token: String, body: EventRequest?): AcpsSendContentResponse {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/event"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        request.body = body ?: EmptyBody
        val bodyClass = ClassReflection.classOf(EventRequest::class.java)
        var bodyType: TypeRef? = null
        try {
            bodyType = ClassReflection.typeOf(EventRequest::class.java)
        } catch (e: Throwable) {
            // the body type then stays without type details
        }
        Log2.applyBodyType(bodyClass, bodyType, request)
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        val statement = Log2.prepare(request, HttpMethod2.POST, request, client)
        val response = statement.execute()
        val call = (response as HttpResponse2).call()
        val responseClass = ClassReflection.classOf(AcpsSendContentResponse::class.java)
        var responseType: TypeRef? = null
        try {
            responseType = ClassReflection.typeOf(AcpsSendContentResponse::class.java)
        } catch (e: Throwable) {
            // the response type then stays without type details
        }
        val typeInfo = ConfigHolder(responseClass, responseType)
        return call.bodyAs(typeInfo) as AcpsSendContentResponse
    }

    /**
     * Same flow as sendEvent but posts to participant/message; a null body is likewise replaced by
     * EmptyBody.
     */
    suspend fun sendMessage(baseUrl: String, token: String, body: MessageRequest?): AcpsSendContentResponse {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/message"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        request.body = body ?: EmptyBody
        val bodyClass = ClassReflection.classOf(MessageRequest::class.java)
        var bodyType: TypeRef? = null
        try {
            bodyType = ClassReflection.typeOf(MessageRequest::class.java)
        } catch (e: Throwable) {
            // the body type then stays without type details
        }
        Log2.applyBodyType(bodyClass, bodyType, request)
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        val statement = Log2.prepare(request, HttpMethod2.POST, request, client)
        val response = statement.execute()
        val call = (response as HttpResponse2).call()
        val responseClass = ClassReflection.classOf(AcpsSendContentResponse::class.java)
        var responseType: TypeRef? = null
        try {
            responseType = ClassReflection.typeOf(AcpsSendContentResponse::class.java)
        } catch (e: Throwable) {
            // the response type then stays without type details
        }
        val typeInfo = ConfigHolder(responseClass, responseType)
        return call.bodyAs(typeInfo) as AcpsSendContentResponse
    }

    /**
     * Posts to participant/start-attachment-upload and decodes the upload information returned by
     * the service.
     */
    suspend fun startAttachmentUpload(baseUrl: String, token: String, body: StartUploadRequest?): AttachmentUploadInfoResponse {
        val client = this.target as ActionHost
        val request = HttpRequest2()
        RequestBuilder2.url(request, RequestBuilderExt.appendPath(UrlParser.parse(baseUrl), "participant/start-attachment-upload"))
        QueryParams.header(request, "X-Amz-Bearer", token)
        request.body = (body ?: EmptyBody)
        val bodyClass = ClassReflection.classOf(StartUploadRequest::class.java)
        var bodyType: TypeRef? = null
        try {
            bodyType = ClassReflection.typeOf(StartUploadRequest::class.java)
        } catch (e: Throwable) {
            // the body type then stays without type details
        }
        Log2.applyBodyType(bodyClass, bodyType, request)
        RequestContent.contentType(request, MediaTypes.json)
        RequestHeaders.addDefaults(request)
        val statement = Log2.prepare(request, HttpMethod2.POST, request, client)
        val response = statement.execute()
        val call = (response as HttpResponse2).call()
        val responseClass = ClassReflection.classOf(AttachmentUploadInfoResponse::class.java)
        var responseType: TypeRef? = null
        try {
            responseType = ClassReflection.typeOf(AttachmentUploadInfoResponse::class.java)
        } catch (e: Throwable) {
            // the response type then stays without type details
        }
        val typeInfo = ConfigHolder(responseClass, responseType)
        return call.bodyAs(typeInfo) as AttachmentUploadInfoResponse
    }

    /**
     * Requires a kind 7 instance, since target must hold the coded output.
     */
    @Throws(IOException::class)
    fun writeBytesField(fieldNumber: Int, bytes: ByteBlock) {
        (this.target as CodedOutput).writeBytes(fieldNumber, bytes)
    }

    @Throws(IOException::class)
    fun writeGroup(fieldNumber: Int, value: Any?, schema: EncodingSchema) {
        val output = this.target as CodedOutput
        val message = value as EncodableMessage
        // Tag 3 opens the group and tag 4 closes it.
        output.writeTag(fieldNumber, 3)
        // The schema writes the nested message through output.wrapper, which the CodedOutput
        // constructor points at this instance, so nested fields are written between the two tags.
        schema.writeTo(message, output.wrapper)
        output.writeTag(fieldNumber, 4)
    }
}
