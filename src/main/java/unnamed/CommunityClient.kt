/*
 * Wraps one mutable state object and an integer kind in a class that plays many roles: community
 * HTTP client, Bluetooth message handler, credential cache, protobuf field writer, menu callback,
 * atomic state cell and several small adapters. Each constructor picks the kind and fills state
 * with the object that role needs. Most methods then cast state to the type their role expects, so
 * calling one on an instance built for another role fails at the cast. Most HTTP methods follow
 * one path: create a request, set the endpoint and transaction id, attach auth and default
 * headers, add parameters, execute through the ActionHost held in state, then decode the body as
 * the expected type.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.measurement.api.AppMeasurementSdk
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.reflect.typeOf
import org.json.JSONObject

/**
 * The kind tag set by each constructor is what separates the roles: 11 holds a Closeable, 13 a
 * read-only map, 15 whatever create() was given, 18 a JSONObject, 20 a BuilderValue, 22
 * SharedPreferences, 27 a TaskSource, 28 a CharsetDecoder2 and 29 a UnityEvent. Only get() reads
 * kind back, and only to treat 7 specially, so the other methods trust the caller to use an
 * instance built for their role.
 */
class CommunityClient(@JvmField var state: Any?, @JvmField val kind: Int) :
    MenuCallback,
    SuccessListener,
    ResultFunction,
    MetadataLoader,
    SessionHandle,
    CompletionObserver,
    ValueProvider,
    BufferRewinder,
    RegistryOwner,
    ResultListener,
    MessageWriter,
    StateObserver {

    /**
     * Kinds 3, 5 and 8 start with a fresh empty container: a copy-on-write list, a new Registry,
     * or a StateCell seeded with EmptyState, which is what addListener and currentState expect.
     * Any other kind gets an AccountManager built from the component entries, including FACTORY
     * from the companion.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            3 -> state = CopyOnWriteArrayList<Any?>()
            5 -> state = Registry.create()
            8 -> state = StateCells.create(EmptyState)
            else -> {
                val flags: Int = BuildFlags.flags
                val entries = arrayOf<ComponentEntry>(ComponentFactory.entry, FACTORY)
                val holder = AccountManager(entries, 24)
                val charset: Charset = TextEncoding.charset
                state = holder
            }
        }
    }

    /**
     * The marker byte only tells this overload apart from the single-argument one. The builder's
     * state must already be a BuilderValue, or the cast throws.
     */
    constructor(builder: StateBuilder, marker: Byte) : this(
        builder.state as BuilderValue,
        20
    )

    /**
     * The builder's map is copied into a new HashMap before being wrapped read-only, so later
     * changes to the builder's map do not show through this instance.
     */
    constructor(builder: StateBuilder) : this(
        Collections.unmodifiableMap(HashMap(builder.state as HashMap<*, *>)),
        13
    )

    /**
     * With n equal to 22, state becomes the app-id SharedPreferences and the block below runs. For
     * every other n, state is the application context rather than the context passed in.
     */
    constructor(context: Context, n: Int) : this(
        if (n == 22) {
            context.getSharedPreferences("com.google.android.gms.appid", 0)
        } else {
            context.applicationContext
        },
        n
    ) {
        if (n == 22) {
            val sharedPreferences = state as SharedPreferences
            // Files under noBackupFilesDir are not restored by Android backup. A missing marker
            // file next to non-empty preferences therefore means the preferences came back from a
            // restore.
            val file = File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup")

            if (!file.exists()) {
                try {
                    // createNewFile returns true only for the call that actually creates the
                    // marker, so the clear below runs at most once per install, on the first start
                    // after the file went missing.
                    if (file.createNewFile()) {
                        // The emptiness check and the clear each lock on this instance, so other
                        // code that locks the same instance sees the preferences either before or
                        // after the clear.
                        val empty = synchronized(this) {
                            sharedPreferences.all.isEmpty()
                        }
                        if (!empty) {
                            Log.i("FirebaseMessaging", "App restored, clearing state")
                            synchronized(this) {
                                // commit() is synchronous, so the clear is on disk before the
                                // constructor returns.
                                sharedPreferences.edit().clear().commit()
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Level 3 is Log.DEBUG. A failure to create the marker is logged only when
                    // debug logging is enabled for the tag, and the preferences are then left
                    // untouched.
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d(
                            "FirebaseMessaging",
                            "Error creating file in no backup dir: ${e.message}"
                        )
                    }
                }
            }
        }
    }

    constructor(sdk: AppMeasurementSdk, event: UnityEvent) : this(
        event,
        29
    ) {
        // This instance is wrapped in a ValueCallback2 with tag 1 before being handed to the SDK,
        // so it must be fully constructed by this point.
        sdk.a(ValueCallback2(this, 1))
    }

    constructor(decoder: CharsetDecoder2) : this(
        decoder,
        28
    ) {
        val charset: Charset = ProtoCharsets.charset
        // Pointing the decoder's writer back at this instance means schemas called from writeGroup
        // and writeMessage write nested content through this same object.
        decoder.writer = this
    }

    constructor(
        json: JSONObject,
        arrayList: ArrayList<*>,
        arrayList2: ArrayList<*>,
    ) : this(
        json,
        18
    ) {
        Collections.unmodifiableList(ArrayList(arrayList))
        Collections.unmodifiableList(ArrayList(arrayList2))
    }

    constructor(closeable: Closeable, handler: CloseHandler?) : this(closeable, 11)

    constructor(source: TaskSource) : this(source, 27) {
        val limit: Int = WorkLimits.value
    }

    /**
     * The Boolean only selects this overload. State stays null here, unlike the Int-only
     * constructor, which always fills it.
     */
    constructor(kind: Int, unused: Boolean) : this(null, kind)

    suspend fun fetchCommunityTopics(pageSize: Int, startKey: String?, transactionId: String): CommunityTopicPage? {
        // Page sizes outside 1 to 100, for example 0 or 101, are reported through
        // LoggerNew.illegalArgument, and the method returns null without sending any request.
        if (pageSize !in 1..100) {
            LoggerNew.illegalArgument("pageSize must be between 1 and 100")
            return null
        }
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/topics", ApiVersion.API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        QueryParams.add(builder, "pageSize", pageSize)
        // A null or empty startKey is left out, which requests the first page. Any other value
        // continues from where the previous page ended.
        if (!startKey.isNullOrEmpty()) {
            QueryParams.add(builder, "startKey", startKey)
        }
        // The same builder is passed twice to prepare, and the prepared request runs through the
        // ActionHost held in state.
        val request = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        // If building the reflective type throws, null goes in next to the KClass instead of
        // failing the call. The cast then requires that the decoded body is a CommunityTopicPage.
        return request.call().receive(
            BodyTypeInfo(
                CommunityTopicPage::class,
                try {
                    typeOf<CommunityTopicPage>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityTopicPage
    }

    suspend fun fetchAccountInfo(transactionId: String): UserInfoResult {
        // Fetching and building the OK result are inside the try. An error there yields a result
        // with null info and the mapped error.
        return try {
            // This call reads its account source from the global ServiceLocator rather than from
            // state, so it works on an instance of any kind.
            val accounts = ServiceLocator.registry.accounts as AccountManager
            val info = accounts.fetchUserInfo(transactionId) as UserInfo2
            UserInfoResult(info, ReturnCode.OK.toReturnResult(""))
        } catch (e: Throwable) {
            UserInfoResult(null, ErrorMapper.fromError(e))
        }
    }

    suspend fun fetchMomentsPage(query: RenderSettings, startKey: String): CommunityMomentsPage {
        val posts = ArrayList<HttpCommunityPost>()
        val client = state as ActionHost

        // The start key and render settings are packed into a RequestBlock. The response is read
        // as a raw JSON tree, so each field below is pulled out by hand.
        val block = RequestBlock(startKey, query, 6)
        val response = RequestHeaders.fetchJson(client, null, block, 3) as JsonElement?

        val root = response?.let { JsonElementUtils.asObject(it) }

        if (root != null) {
            val momentsRaw = root["moments"]
            if (momentsRaw != null) {
                // Each moment is decoded separately. A malformed item is logged at level 6 and
                // skipped, so one bad entry does not lose the rest of the page.
                for (momentRaw in JsonElementUtils.asArray(momentsRaw).items) {
                    runCatching {
                        posts.add(JsonCodec2.json.decodeFromElement(HttpCommunityPost.serializer(), momentRaw))
                    }.exceptionOrNull()?.let { e ->
                        Logger4.write(
                            6,
                            null,
                            "Parse HttpCommunityPost error: ${ThrowableText.describe(e)}! item=$momentRaw.",
                            null
                        )
                    }
                }
            }
        }

        // A missing total, or one that is not an integer, becomes null rather than zero.
        val total = if (root != null && root["total"] != null) {
            JsonElementUtils.intOrNull(
                JsonElementUtils.asPrimitive(root["total"]!!)
            )
        } else {
            null
        }
        val nextStartKey = if (root != null && root["nextStartKey"] != null) {
            val next = JsonElementUtils.asPrimitive(root["nextStartKey"]!!)
            // An explicit JSON null for nextStartKey becomes a Kotlin null, the same as a missing
            // key. Callers can therefore treat null as the end of the list.
            if (next is JsonNull) null else next.content()
        } else {
            null
        }

        return CommunityMomentsPage(total, nextStartKey, posts.map { post ->
            val mediaUrls = post.mediaUrls
                .mapIndexedNotNull { _, item ->
                    val url = item as String
                    // A URL that MediaItem.parse rejects is dropped from the post instead of
                    // failing the whole page.
                    try {
                        MediaItem.parse(url)
                    } catch (e: Exception) {
                        null
                    }
                }
                .let {
                    // Videos (.mp4) are placed after all other media.
                    val video = ArrayList<MediaItem>()
                    val images = ArrayList<MediaItem>()
                    for (media in it) {
                        // The query string is cut off and the name lowercased before the check.
                        // For example, "a.MP4?t=1" counts as video, while "b.jpg" and "c.mp4.jpg"
                        // do not.
                        val isVideo = media.url.substringBefore('?').lowercase().endsWith(".mp4")
                        if (isVideo) {
                            video.add(media)
                        } else {
                            images.add(media)
                        }
                    }
                    // Both groups keep their original order. Input [a.mp4, b.jpg, c.png] becomes
                    // [b.jpg, c.png, a.mp4].
                    images + video
                }

            CommunityPost(
                post.id,
                post.authorId,
                mediaUrls,
                post.featured,
                post.tags,
                post.topicId,
                post.topicTitle,
                post.sourceType,
                post.destinationType,
                post.spaceId,
                post.momentsId,
                post.title,
                post.authorName ?: "",
                post.voteType,
                post.coverUrl,
                post.likeUsers,
                post.liked,
                post.disliked,
                post.commentCount,
                post.status,
                post.rejectReason,
                post.comments,
                post.incentiveInfo,
                post.riskInfo,
                post.publisher,
                post.likeCount,
            )
        })
    }

    suspend fun fetchRejectedPosts(pageSize: Int, startKey: String?, transactionId: String): RejectedCommunityPostPage? {
        // The same 1 to 100 check as the topic listing. An invalid size returns null and sends
        // nothing.
        if (pageSize !in 1..100) {
            LoggerNew.illegalArgument("pageSize must be between 1 and 100")
            return null
        }
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/moments/community/list", ApiVersion.API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        QueryParams.add(builder, "pageSize", pageSize)
        // The audit filter is fixed, so this method can only list rejected posts. The caller
        // chooses just the page size and start key.
        QueryParams.add(builder, "auditStatus", "rejected")
        if (!startKey.isNullOrEmpty()) {
            QueryParams.add(builder, "startKey", startKey)
        }
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                RejectedCommunityPostPage::class,
                try {
                    typeOf<RejectedCommunityPostPage>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as RejectedCommunityPostPage
    }

    fun sendBleBytes(bytes: ByteArray): Boolean {
        // State is a BleGattHolder here. Its client must report connected, otherwise the bytes are
        // not sent and false is returned.
        val holder = state as BleGattHolder
        val bleGattClient = holder.client
        if (!bleGattClient.connected) return false
        // Writes to the FFF3 characteristic of the last known service.
        val service = bleGattClient.services.values.toList().lastOrNull { map -> holder.serviceUuids.contains(map.uuid()) }
        // A characteristic matches on either the full UUID string or the short "FFF3" form, and
        // the last match is used. Without a matching service or characteristic the method returns
        // false.
        val characteristic = service?.characteristics()?.findLast { char ->
            listOf("0000fff3-0000-1000-8000-00805f9b34fb", "FFF3").contains(char.uuid())
        }
        // The write asks for no response, so true means only that the client accepted the write,
        // not that the device received it.
        return characteristic != null && bleGattClient.write(bytes, characteristic, WriteType.WithoutResponse)
    }

    fun onMessageReceived(bytes: ByteArray) {
        val bleHolder = state as BleGattHolder
        val bleGattClientListeners = bleHolder.listeners
        Logger4.log(2, "Received Message: ${StringUtil3.toText(bytes)}", CommunityClient::class.simpleName)
        // Messages that BleMessage.parse turns into any type other than the four handled here are
        // ignored after being logged.
        when (val message = BleMessage.parse(bytes)) {
            is LoginSuccess -> {
                Logger4.log(6, "login success: ${message.loginId}", null)
                // Login id and info are stored before any listener runs, so listeners reading the
                // holder in onLogin see the new values.
                bleHolder.loginId = message.loginId
                bleHolder.loginInfo = message.loginInfo
                for (listener in bleGattClientListeners) {
                    listener.onLogin(bleHolder)
                }
            }
            is NetworkStatus -> {
                Logger4.log(6, "设备网络状态更新", null)
                val currentBssid = message.bssid
                // Bssid, mode and quality are compared one at a time, and listeners are told once
                // per message, only if at least one of them changed.
                var needUpdate = false
                if (bleHolder.bssid != currentBssid) {
                    bleHolder.bssid = currentBssid
                    needUpdate = true
                }
                // A mode value with no matching NetworkMode entry leaves the stored mode unchanged
                // instead of clearing it. Quality below is handled the same way.
                val networkMode = NetworkMode.entries.firstOrNull { network ->
                    network.value == message.mode
                }
                if (networkMode != null && bleHolder.networkMode != networkMode) {
                    bleHolder.networkMode = networkMode
                    needUpdate = true
                }
                NetworkQuality.entries.firstOrNull { quality ->
                    quality.value == message.quality
                }?.let {
                    if (bleHolder.networkQuality != it) {
                        bleHolder.networkQuality = it
                        needUpdate = true
                    }
                }
                if (needUpdate) {
                    for (listener in bleGattClientListeners) {
                        listener.onStatusChanged(bleHolder)
                    }
                }
            }
            is WifiNearby -> {
                Logger4.log(6, "设备附近的wifi更新", null)
                for (listener in bleGattClientListeners) {
                    listener.onWifiNearby(message)
                }
            }
            is WifiUpdate -> {
                Logger4.log(6, "设备附近的wifi更新", null)
                for (listener in bleGattClientListeners) {
                    listener.onWifiUpdate(message)
                }
            }
            else -> {}
        }
    }

    suspend fun publishPost(body: PublishPostRequest?, transactionId: String): PublishPostResponse? {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/publishPost", ApiVersion.API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        // A null body is replaced with EmptyBody.value, so the POST always carries a body object.
        builder.body = body ?: EmptyBody.value
        // The body's declared type goes on the builder before the request is prepared. A failed
        // reflective type is passed as null, as on the response side.
        CoroutineLauncher.setBodyType(
            PublishPostRequest::class,
            try {
                typeOf<PublishPostRequest>()
            } catch (e: Throwable) {
                null
            },
            builder,
        )
        // The JSON content type goes on the builder before prepare, so the prepared request
        // carries it.
        RequestBuilder2.contentType(builder, JsonConfig.type)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Post, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                PublishPostResponse::class,
                try {
                    typeOf<PublishPostResponse>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as PublishPostResponse
    }

    suspend fun fetchPublishStatus(postIds: ArrayList<Any>, transactionId: String): PublishStatusBatchResponse? {
        // Between 1 and 20 ids are accepted. An empty list or 21 ids is reported and returns null
        // without a request.
        if (postIds.isEmpty()) {
            LoggerNew.illegalArgument("postIds must not be empty")
            return null
        }
        if (postIds.size > 20) {
            LoggerNew.illegalArgument("At most 20 postIds may be queried at once")
            return null
        }
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/publishPost/status", ApiVersion.API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        // Ids are sent as one comma-joined parameter using each element's toString: [11, 12, 13]
        // becomes "11,12,13".
        QueryParams.add(builder, "ids", postIds.joinToString(","))
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                PublishStatusBatchResponse::class,
                try {
                    typeOf<PublishStatusBatchResponse>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as PublishStatusBatchResponse
    }

    fun onStop(events: SessionEvents?) {
    }

    suspend fun shareToCommunity(body: ShareRequest?, transactionId: String): ShareToCommunityResponse? {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/moments/shareToCommunity", ApiVersion.API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        // Same body handling as publishPost: a null request body becomes EmptyBody.value.
        builder.body = body ?: EmptyBody.value
        CoroutineLauncher.setBodyType(
            ShareRequest::class,
            try {
                typeOf<ShareRequest>()
            } catch (e: Throwable) {
                null
            },
            builder,
        )
        RequestBuilder2.contentType(builder, JsonConfig.type)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Post, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                ShareToCommunityResponse::class,
                try {
                    typeOf<ShareToCommunityResponse>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as ShareToCommunityResponse
    }

    fun loadCredential(): SignedResponse? {
        (state as SignedResponse?)?.let { return it }
        val config = ServiceLocator.config
        val store = StoreHolder.store
        if (store != null) {
            val type = String::class
            // The type is fixed to String, so the value is read with getString. A missing store or
            // a missing key gives null.
            val json: String? = when (type) {
                Int::class -> store.getInt("userCredential") as String?
                Long::class -> store.getLong("userCredential") as String?
                String::class -> store.getString("userCredential")
                Float::class -> store.getFloat("userCredential") as String?
                Double::class -> store.getDouble("userCredential") as String?
                Boolean::class -> store.getBoolean("userCredential") as String?
                else -> {
                    LoggerNew.illegalArgument("Invalid type!")
                    return null
                }
            }
            if (json != null) {
                // The stored JSON is decoded with a nullable serializer. The decoded value is not
                // written back to state, so every call before saveCredential decodes again.
                return JsonFormat.shared.decodeFromString(
                    Serializers.nullable(SignedResponse.serializer()),
                    json
                ) as SignedResponse?
            }
        }
        return null
    }

    fun addListener(update: UpdateState) {
        val cell = state as StateCell
        // Compare-and-set loop: if another thread changes the cell between the read and the write,
        // compareAndSet fails and the merge is recomputed from the new value.
        while (true) {
            val current = cell.value() as UpdateState
            // Initial and empty states are always replaced. A versioned state is replaced only by
            // a strictly higher sequence, so current 5 with update 5 keeps current. A final state
            // never changes.
            val next = when (current) {
                is InitialState, EmptyState -> update
                is VersionedState -> if (update.sequence > current.sequence) update else current
                is FinalState -> current
                else -> throw NoWhenBranchMatchedException()
            }
            if (cell.compareAndSet(current, next)) return
        }
    }

    fun flushPending() {
        val cache = state as UniqueIdCache
        // Taking and clearing the pending id under the lock means only one caller acts on a given
        // pending value. Concurrent callers see null and do nothing.
        synchronized(cache.pending) {
            val pending = cache.pending.getAndSet(null) as Int?
            if (pending != null) {
                // A refresh happens only when the pending id differs from the current one. A
                // matching id is simply discarded.
                if (pending != cache.currentId()) {
                    cache.refresh()
                }
                return
            }
        }
    }

    fun saveCredential(response: SignedResponse) {
        // State is set before the store is checked, so loadCredential returns this response even
        // when no store is available and nothing is persisted.
        state = response
        val config = ServiceLocator.config
        val store = StoreHolder.store ?: return
        // The credential is kept as a JSON string under the same "userCredential" key that
        // loadCredential reads. With the type fixed to String, putString is the branch taken.
        val json = JsonFormat.shared.encodeToString(SignedResponse.serializer(), response)
        when (String::class) {
            Int::class -> store.putInt("userCredential", json as Int)
            Long::class -> store.putLong("userCredential", json as Long)
            String::class -> store.putString("userCredential", json)
            Float::class -> store.putFloat("userCredential", json as Float)
            Double::class -> store.putDouble("userCredential", json as Double)
            Boolean::class -> store.putBoolean("userCredential", json as Boolean)
            else -> LoggerNew.illegalArgument("Invalid type!")
        }
    }

    fun writeGroup(fieldNumber: Int, value: Any?, schema: MessageSchema) {
        val message = value as ProtoMessage
        val output = state as CharsetDecoder2
        // Wire type 3 starts a group, wire type 4 ends it.
        output.writeTag(fieldNumber, 3)
        schema.writeTo(message, output.writer)
        output.writeTag(fieldNumber, 4)
    }

    fun writeMessage(fieldNumber: Int, value: Any?, schema: MessageSchema) {
        val message = value as ProtoMessage
        val output = state as CharsetDecoder2
        // Length-delimited field: tag, size, then the message bytes.
        output.writeVarint32(fieldNumber shl 3 or 2)
        // The size comes before the bytes so a reader knows where the nested message ends. It must
        // equal the byte count that writeTo then emits.
        output.writeVarint32(message.serializedSize(schema))
        schema.writeTo(message, output.writer)
    }

    override fun onSuccess(result: Any?) {
        (state as PendingTask).run()
    }

    override fun apply(value: Any?): Any? {
        // The input value is ignored. The function always yields the PendingValue held in state,
        // which may be null.
        return state as PendingValue?
    }

    override fun load(callback: MetadataLoaderCallback) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer", 0)
        val queue = LinkedBlockingDeque<Runnable>()
        // With zero core threads, at most one thread and an unbounded queue, queued work runs one
        // task at a time on a thread named "EmojiCompatInitializer". That thread ends after 15
        // idle seconds.
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, queue, threadFactory)
        executor.allowCoreThreadTimeOut(true)
        // The executor itself is handed to the task along with this instance and the callback.
        executor.execute(DeferredTask(this, callback, executor, 20))
    }

    fun onStart(events: SessionEvents?) {
    }

    override fun onMenuClosed(menu: MenuModel, allMenusAreClosing: Boolean) {
        // Closing a submenu closes the whole menu tree from the root of its parent, passing false,
        // before the close is forwarded.
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (state as androidx.appcompat.widget.c).z
        callback?.onMenuClosed(menu, allMenusAreClosing)
    }

    suspend fun fetchBlockedUsers(request: BlockListRequest, transactionId: String): CommunityRelationUserListResp {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        // These community list calls use LOCAL_API2, unlike the topic and post calls above, which
        // use API2.
        RequestBuilderExt.setEndpoint(builder, "/community/block/list", ApiVersion.LOCAL_API2, transactionId)
        val startKey = request.startKey
        // Only null omits startKey here, so an empty string is still sent, unlike the
        // isNullOrEmpty check in the topic and template listings.
        if (startKey != null) {
            QueryParams.add(builder, "startKey", startKey)
        }
        QueryParams.add(builder, "pageSize", request.pageSize)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                CommunityRelationUserListResp::class,
                try {
                    typeOf<CommunityRelationUserListResp>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityRelationUserListResp
    }

    override fun onComplete() {
    }

    override fun onError(error: Throwable) {
    }

    override fun get(): Any? {
        // Kind 7 builds a new ComponentBundle on every call from the Context inside the
        // AccountManager held in state. Every other kind returns state as is.
        return when (kind) {
            7 -> {
                val context = (state as AccountManager).state as Context
                ComponentBundle(context, ComponentFactory(17), Selector(16), 14)
            }
            else -> state
        }
    }

    suspend fun fetchComments(request: CommentListRequest, transactionId: String): CommunityCommentListResp {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/comment/list", ApiVersion.LOCAL_API2, transactionId)
        QueryParams.add(builder, "commentId", request.commentId)
        QueryParams.add(builder, "communityPostId", request.communityPostId)
        val startKey = request.startKey
        if (startKey != null) {
            QueryParams.add(builder, "startKey", startKey)
        }
        QueryParams.add(builder, "pageSize", request.pageSize)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                CommunityCommentListResp::class,
                try {
                    typeOf<CommunityCommentListResp>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityCommentListResp
    }

    suspend fun commitComment(body: CommitCommentRequest?, transactionId: String): CommitCommentResp {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/comment", ApiVersion.LOCAL_API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        builder.body = body ?: EmptyBody.value
        CoroutineLauncher.setBodyType(
            CommitCommentRequest::class,
            try {
                typeOf<CommitCommentRequest>()
            } catch (e: Throwable) {
                null
            },
            builder,
        )
        RequestBuilder2.contentType(builder, JsonConfig.type)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Post, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                CommitCommentResp::class,
                try {
                    typeOf<CommitCommentResp>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommitCommentResp
    }

    override fun rewindAndGet(): Any? {
        val buffer = state as ByteBuffer
        (buffer as Buffer).position(0)
        return buffer
    }

    suspend fun fetchNotifications(request: NotificationListRequest, transactionId: String): CommunityNotificationListResp {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/notification/list", ApiVersion.LOCAL_API2, transactionId)
        val startKey = request.startKey
        if (startKey != null) {
            QueryParams.add(builder, "startKey", startKey)
        }
        QueryParams.add(builder, "pageSize", request.pageSize)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        val page = response.call().receive(
            BodyTypeInfo(
                CommunityNotificationListResp::class,
                try {
                    typeOf<CommunityNotificationListResp>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityNotificationListResp
        // Drops notifications whose referenced content is missing.
        val items = ArrayList<Any?>()
        for (item in page.items) {
            val notification = item as CommunityNotification
            // Filtering runs after decoding, so a page may hold fewer items than pageSize even
            // when more exist. nextKey is passed on unchanged.
            val typeValue = notification.type
            val target = notification.target
            // A type value with no matching NotificationType gives null, which falls to the else
            // branch, so unknown notification types are always kept.
            val type = NotificationType.entries.firstOrNull { it.value == typeValue }
            val keep = when (type) {
                NotificationType.POST_LIKE, NotificationType.POST_FAVORITE -> target?.id != null
                // Comments and replies are kept only when the target id, comment id and comment
                // text are all present. Likes and favorites need only the target id.
                NotificationType.COMMENT, NotificationType.REPLY ->
                    target?.id != null && notification.commentId != null && notification.commentText != null
                else -> true
            }
            if (keep) {
                items.add(item)
            }
        }
        return CommunityNotificationListResp(page.nextKey, items)
    }

    suspend fun fetchUsers(request: UserListRequest, transactionId: String): CommunityRelationUserListResp {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/userList", ApiVersion.LOCAL_API2, transactionId)
        val nickname = request.nickname
        // Nickname, type and startKey are each sent only when non-null, so a request with none of
        // them lists users by page size alone.
        if (nickname != null) {
            QueryParams.add(builder, "nickname", nickname)
        }
        val type = request.type
        if (type != null) {
            QueryParams.add(builder, "type", type)
        }
        val startKey = request.startKey
        if (startKey != null) {
            QueryParams.add(builder, "startKey", startKey)
        }
        QueryParams.add(builder, "pageSize", request.pageSize)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                CommunityRelationUserListResp::class,
                try {
                    typeOf<CommunityRelationUserListResp>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityRelationUserListResp
    }

    override fun registry(): Registry? {
        // Nullable cast: kind-5 instances return their Registry, and instances with null state
        // return null instead of throwing.
        return state as Registry?
    }

    override fun onResult(message: StatusMessage) {
        val handler = state as SessionHandler
        // The message is recorded in the pending results before the code is parsed and the
        // listener is told.
        ResultQueue.record(handler.pendingResults, message)
        // The numeric code is the second ';'-separated part of the message.
        val code = message.text().split(";").getOrNull(1)?.toIntOrNull()
        val outcome = ResultMapper.toOutcome(message, code ?: 0)
        handler.listener.onOutcome(handler, outcome)
    }

    fun serializeToString(any: Any?): String {
        val writer = StringWriter()
        try {
            val format = state as JsonFormatHolder
            // The formatter writes straight into the StringWriter using the style, config, options
            // and flags from the JsonFormatHolder in state.
            val formatter = JsonFormatter(writer, format.style, format.config, format.options, format.flags)
            formatter.write(any)
            formatter.finish()
            // Flushing pushes anything the formatter still buffers into the StringWriter before it
            // is read.
            formatter.out.flush()
        } catch (e: IOException) {
            // Whatever was written so far is returned.
        }
        return writer.toString()
    }

    override fun interceptEvent(menu: MenuModel): Boolean {
        val c = state as androidx.appcompat.widget.c
        if (menu !== c.x) {
            (menu as SubMenuModel).item!!
            val callback = c.z
            if (callback != null) {
                return callback.interceptEvent(menu)
            }
        }
        // False is returned both for the excluded menu and when no callback is present.
        return false
    }

    suspend fun fetchFollowList(request: FollowListRequest, transactionId: String): CommunityRelationUserListResp {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/follow/list", ApiVersion.LOCAL_API2, transactionId)
        // The list type is always sent. sharedFrom and startKey are added only when non-null.
        QueryParams.add(builder, "type", request.type)
        val sharedFrom = request.sharedFrom
        if (sharedFrom != null) {
            QueryParams.add(builder, "sharedFrom", sharedFrom)
        }
        val startKey = request.startKey
        if (startKey != null) {
            QueryParams.add(builder, "startKey", startKey)
        }
        QueryParams.add(builder, "pageSize", request.pageSize)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                CommunityRelationUserListResp::class,
                try {
                    typeOf<CommunityRelationUserListResp>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityRelationUserListResp
    }

    fun config(): SessionConfig? {
        return null
    }

    fun currentState(): UpdateState {
        // Reads the cell without modifying it, so the result may already be stale when addListener
        // runs on another thread.
        return (state as StateCell).value() as UpdateState
    }

    fun error(): SessionError? {
        // Nullable cast, so an instance whose state is null reports no error.
        return state as SessionError?
    }

    suspend fun fetchNoteTemplates(pageSize: Int, startKey: String?, transactionId: String): CommunityNoteTemplatePage? {
        // Same 1 to 100 validation and empty-startKey rule as the topic listing.
        if (pageSize !in 1..100) {
            LoggerNew.illegalArgument("pageSize must be between 1 and 100")
            return null
        }
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        RequestBuilderExt.setEndpoint(builder, "/community/publish/note_templates", ApiVersion.API2, transactionId)
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        QueryParams.add(builder, "pageSize", pageSize)
        if (!startKey.isNullOrEmpty()) {
            QueryParams.add(builder, "startKey", startKey)
        }
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                CommunityNoteTemplatePage::class,
                try {
                    typeOf<CommunityNoteTemplatePage>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as CommunityNoteTemplatePage
    }

    fun schemeId(): UUID {
        return Uuids.defaultId
    }

    fun stateCode(): Int {
        return 1
    }

    suspend fun fetchTagSummary(request: TagSummaryRequest, transactionId: String): TagSummary {
        val client = state as ActionHost
        val builder = Hashing.newRequest()
        // This endpoint takes no paging parameters. Only the optional keyword and areaId filter
        // the summary.
        RequestBuilderExt.setEndpoint(builder, "/tagSummary", ApiVersion.LOCAL_API2, transactionId)
        val keyword = request.keyword
        if (keyword != null) {
            QueryParams.add(builder, "keyword", keyword)
        }
        val areaId = request.areaId
        if (areaId != null) {
            QueryParams.add(builder, "areaId", areaId)
        }
        RequestAuth.attach(builder)
        RequestHeaders.addDefaults(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.Get, builder, client).execute()
        return response.call().receive(
            BodyTypeInfo(
                TagSummary::class,
                try {
                    typeOf<TagSummary>()
                } catch (e: Throwable) {
                    null
                },
            )
        ) as TagSummary
    }

    companion object {
        @JvmField
        val FACTORY = FilePathFactory(22)

        @JvmStatic
        fun bind(first: CommunityClient?, second: CommunityClient?) {
        }

        @JvmStatic
        fun create(instance: Any?): CommunityClient? {
            // A non-null instance is wrapped with kind 15. Null is reported through
            // ErrorReporter2, and null is returned.
            if (instance != null) {
                return CommunityClient(instance, 15)
            }
            ErrorReporter2.nullPointer("instance cannot be null")
            return null
        }
    }
}
