/*
 * Packs many small one-argument callbacks into one class. The tag chosen at construction selects
 * which branch of invoke runs, and payload holds the object that branch captured. Each branch
 * casts payload and argument to the types it expects, so a tag paired with the wrong payload or
 * argument type fails with ClassCastException. The branches write state values to a sink, launch
 * coroutines, build HTTP requests with query strings and headers, clear job references on
 * completion, close resources and open Flutter assets. Most branches return Unit.INSTANCE, a few
 * return a computed value, and any exception raised inside reaches the caller as the same
 * throwable.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class DispatchFunction2 implements Action2 {

    /**
     * Selects the branch in invoke: values 0 to 28 have their own case, and any other value runs
     * the default branch, which closes a response body.
     */
    public final int tag;
    /**
     * Only branch 20 and the default branch check this for null; the other branches dereference it
     * or pass it on unchanged.
     */
    public final Object payload;

    @Override
    public final Object invoke(Object argument) {
        // checked exceptions (e.g. from openFd or close) are rethrown unchanged
        try {
            switch (tag) {
                case 0: {
                    ParsedStateComparator comparator = (ParsedStateComparator) payload;
                    StateSink sink = (StateSink) argument;
                    // Rejects a null sink before anything is encoded or sent.
                    sink.getClass();
                    ParsedStateModel model = (ParsedStateModel) comparator.value;

                    // Nothing is sent while the comparator holds no value; otherwise the sink gets
                    // the JSON text together with the name() of the comparator's type.
                    if (model != null) {
                        String name = comparator.type.name();
                        JsonFormat json = JsonFormat.DEFAULT;
                        json.getClass();
                        String encoded = json.encode((KSerializer) ParsedStateModel.Companion.serializer(), model);
                        sink.send(encoded, name);
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    PropertyMapper mapper = (PropertyMapper) payload;
                    StateSink sink = (StateSink) argument;
                    sink.getClass();
                    BatchInfo info = (BatchInfo) mapper.value;
                    // Writes the batch value as an int under the type's name, and writes nothing
                    // when there is no value.
                    if (info != null) {
                        int value = info.value;
                        IntWriter.write(sink, mapper.type.name(), value);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    StateSnapshot snapshot = (StateSnapshot) payload;
                    StateSink sink = (StateSink) argument;
                    sink.getClass();
                    SnapshotModel model = (SnapshotModel) snapshot.value;
                    // Same pattern as branch 0, but the snapshot model's own serializer produces
                    // the JSON.
                    if (model != null) {
                        String name = snapshot.type.name();
                        JsonFormat json = JsonFormat.DEFAULT;
                        json.getClass();
                        String encoded = json.encode((KSerializer) SnapshotModel.Companion.serializer(), model);
                        sink.send(encoded, name);
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    FallbackEngine engine = (FallbackEngine) payload;
                    ResponseMessage message = (ResponseMessage) argument;
                    message.getClass();
                    EventListener listener = engine.listener;
                    // Responses are dropped silently while the engine has no listener.
                    if (listener != null) {
                        listener.onResponse(message);
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    AudioSessionBridgePlugin plugin = (AudioSessionBridgePlugin) payload;
                    BridgeCall call = (BridgeCall) argument;
                    call.getClass();
                    // Hands the call to a coroutine launched in EmptyCoroutineScope, so invoke
                    // returns without waiting for the handler.
                    CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, null, null, new PluginHandlerLambda(plugin, call, null, 1), 3);
                    return Unit.INSTANCE;
                }
                case 5: {
                    QueryTask task = (QueryTask) payload;
                    Reply reply = (Reply) argument;
                    CoroutineDispatcher dispatcher = Dispatchers.INSTANCE;
                    // The task and its reply are run in a coroutine on the dispatcher held by
                    // ServiceLocator.
                    CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, ServiceLocator.INSTANCE.dispatcher, null, new DeviceTaskCoroutine(task, reply, null, 16), 2);
                    return Unit.INSTANCE;
                }
                case 6: {
                    AudioSessionBridgePlugin plugin = (AudioSessionBridgePlugin) payload;
                    // The argument is unboxed here, so a null argument throws NullPointerException
                    // before any coroutine is launched.
                    boolean enabled = (Boolean) argument;
                    CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, null, null, new PluginToggleLambda(plugin, enabled, null, 1), 3);
                    return Unit.INSTANCE;
                }
                case 7: {
                    TelemetryHost host = (TelemetryHost) payload;
                    // Builds the two-entry argument map for the Flutter statistics call, and
                    // processedTimeMs may be null inside it.
                    LookupResult[] pairs = new LookupResult[2];
                    ProcessingResult result = (ProcessingResult) argument;
                    BrowserIntentHolder holder = host.holder;
                    String taskId = result.taskId;
                    pairs[0] = new LookupResult("taskId", taskId);
                    Long processedTimeMs = result.processedTimeMs;
                    pairs[1] = new LookupResult("processedTimeMs", processedTimeMs);
                    Map arguments = MapFactory.of(pairs);
                    LambdaSwitch callback = new LambdaSwitch(24);
                    holder.getClass();
                    // Logs the holder's target in brackets before the method call is dispatched.
                    Log2.info(StringFormat.join("[", (String) holder.target, "] Call flutter method statistics"), 2, BrowserIntentHolder.class);
                    CoroutineDispatcher dispatcher = Dispatchers.INSTANCE;
                    // The method call itself runs in a coroutine on the ServiceLocator dispatcher,
                    // carrying the argument map and a LambdaSwitch callback.
                    CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, ServiceLocator.INSTANCE.dispatcher, null, new SuspendedTaskRunner(holder, arguments, callback, null, 7), 2);
                    return Unit.INSTANCE;
                }
                case 8: {
                    DataStoreHolder fbPreferences = (DataStoreHolder) payload;
                    CorruptionError it = (CorruptionError) argument;
                    it.getClass();

                    // A corrupted session data store is logged as a warning, and a new SessionData
                    // built from dataStore.get(null) is returned in its place instead of
                    // propagating the error.
                    Log.w("FirebaseSessions", "CorruptionException in session data DataStore", it);
                    return new SessionData(fbPreferences.dataStore.get(null), null, null);
                }
                case 9: {
                    AssetHolder holder = (AssetHolder) payload;
                    NativeBridgeHandler handler = holder.handler;
                    String assetUri = (String) argument;
                    assetUri.getClass();
                    Uri uri = Uri.parse(assetUri);
                    // Assets from another package are named by the package query parameter; when
                    // it is missing or blank, the lookup is made without a package name.
                    String packageName = uri.getQueryParameter("package");
                    // Falls back to an empty path when the URI has none, for example a URI that
                    // consists of only a query.
                    String assetPath = "";
                    String lookupKey;
                    if (packageName != null && !StringUtils.isBlank(packageName)) {
                        String path = uri.getPath();

                        if (path != null) {
                            assetPath = path;
                        }

                        // Resolves the Flutter lookup key for an asset that belongs to the named
                        // package.
                        lookupKey = ((FlutterLoader) handler.target).getLookupKeyForAsset(assetPath, packageName);
                    } else {
                        String path = uri.getPath();

                        if (path != null) {
                            assetPath = path;
                        }

                        lookupKey = ((FlutterLoader) handler.target).getLookupKeyForAsset(assetPath);
                    }

                    // Opens the resolved key through the context's AssetManager and returns the
                    // resulting file descriptor.
                    AssetFileDescriptor descriptor = holder.context.getAssets().openFd(lookupKey);
                    descriptor.getClass();
                    return descriptor;
                }
                case 10: {
                    Long connectTimeout = (Long) payload;
                    // Only the connect timeout comes from the payload, while read and write are
                    // fixed at 30000; for example, payload 5000 gives connect 5000, read 30000 and
                    // write 30000.
                    Long timeout = 30000L;

                    TimeoutConfig config = (TimeoutConfig) argument;
                    config.getClass();

                    config.setConnectTimeout(connectTimeout);
                    config.setReadTimeout(timeout);
                    config.setWriteTimeout(timeout);
                    return Unit.INSTANCE;
                }
                case 11: {
                    EventKey eventKey = (EventKey) payload;
                    ActionHost host = (ActionHost) argument;
                    host.getClass();
                    // Fetches the component registry kept under KeyFamily.REGISTRY on the host,
                    // creating it through the factory if it does not exist yet.
                    ComponentRegistry registry = (ComponentRegistry) host.registry.getOrCreate(KeyFamily.REGISTRY, new ComponentFactory(28));
                    // A factory must already be registered for this key; if none is, the lookup
                    // gives null and getClass throws NullPointerException.
                    Object factory = host.factories.map.get(eventKey.getKey());
                    factory.getClass();
                    // Creates the component, binds it to the host, and only then stores it in the
                    // registry under the same key.
                    Object component = eventKey.create((Action2) factory);
                    eventKey.bind(component, host);
                    registry.put(eventKey.getKey(), component);
                    return Unit.INSTANCE;
                }
                case 12: {
                    Resource resource = (Resource) payload;
                    Throwable cause = (Throwable) argument;
                    // Completion handler: the cause is ignored and the resource is closed in every
                    // case.
                    resource.close();
                    return Unit.INSTANCE;
                }
                case 13: {
                    RequestJob job = (EngineJob) payload;
                    Throwable cause = (Throwable) argument;
                    ErrorLogger logger = LogHolder.LOGGER;
                    StringBuilder message;
                    // A non-null cause means the engine job failed, so the request is failed with
                    // that cause; a null cause means the engine completed normally, so the request
                    // is simply cancelled.
                    if (cause != null) {
                        message = new StringBuilder();
                        message.append("Cancelling request because engine Job failed with error: ");
                        message.append(cause);
                        logger.info(message.toString());
                        ContextLauncher.fail(job, "Engine failed", cause);
                    } else {
                        logger.info("Cancelling request because engine Job completed");
                        job.cancel();
                    }
                    return Unit.INSTANCE;
                }
                case 14: {
                    Subscription subscription = (Subscription) payload;
                    Throwable cause = (Throwable) argument;
                    // Disposes the subscription whatever the cause was.
                    subscription.dispose();
                    return Unit.INSTANCE;
                }
                case 15: {
                    Job2 job = (ActiveJob) payload;
                    Throwable cause = (Throwable) argument;
                    // Cancels the job without a cause whenever this handler runs.
                    job.cancel(null);
                    return Unit.INSTANCE;
                }
                case 16: {
                    DispatchFunction2 function = (DispatchFunction2) payload;
                    Reply reply = (Reply) argument;
                    // Forwards the reply to the wrapped function and discards that function's
                    // result.
                    function.invoke((Object) reply);
                    return Unit.INSTANCE;
                }
                case 17: {
                    // Collects three query entries; how null values such as a missing lastId are
                    // written is left to toQueryString.
                    LookupResult[] pairs = new LookupResult[3];
                    ConversationQuery conversationQuery = (ConversationQuery) payload;
                    HttpRequest request = (HttpRequest) argument;
                    request.getClass();

                    Boolean pinned = conversationQuery.pinned;
                    pairs[0] = new LookupResult("pinned", pinned);

                    String last_id = conversationQuery.lastId;
                    pairs[1] = new LookupResult("last_id", last_id);

                    Integer limit = conversationQuery.limit;
                    pairs[2] = new LookupResult("limit", limit);

                    Map qs = MapFactory.of(pairs);
                    String query = MediaUtils.toQueryString(qs);
                    // The query string is appended directly to the path, with nothing added in
                    // between.
                    query = "v1/ai/conversations".concat(query);

                    String user = MediaUtils.getLoggedInUserName(request);
                    // Sets the GET target together with the logged-in user name, then applies
                    // authentication and the extra headers, in that order.
                    RequestBuilderExt.get(request, query, user, null, 4);
                    RequestAuth.apply(request);
                    MediaUtils.addNvsHeaders(request);

                    return Unit.INSTANCE;
                }
                case 18: {
                    LookupResult[] pairs = new LookupResult[3];
                    MessageQuery messageQuery = (MessageQuery) payload;
                    HttpRequest request = (HttpRequest) argument;
                    request.getClass();

                    // Same request layout as branch 17, but with conversation_id, first_id and
                    // limit for the messages path.
                    String conversation_id = messageQuery.conversationId;
                    pairs[0] = new LookupResult("conversation_id", conversation_id);

                    String first_id = messageQuery.firstId;
                    pairs[1] = new LookupResult("first_id", first_id);

                    Integer limit = messageQuery.limit;
                    pairs[2] = new LookupResult("limit", limit);

                    Map qs = MapFactory.of(pairs);
                    String query = MediaUtils.toQueryString(qs);
                    query = "v1/ai/messages".concat(query);

                    String user = MediaUtils.getLoggedInUserName(request);
                    RequestBuilderExt.get(request, query, user, null, 4);
                    RequestAuth.apply(request);
                    MediaUtils.addNvsHeaders(request);
                    return Unit.INSTANCE;
                }
                case 19: {
                    FeedbackRequest feedback = (FeedbackRequest) payload;
                    HttpRequest request = (HttpRequest) argument;
                    request.getClass();

                    // The message id goes into the path; for example, id 42 gives
                    // v1/ai/messages/42/feedbacks.
                    String url = StringFormat.join("v1/ai/messages/", feedback.messageId, "/feedbacks");
                    String user = MediaUtils.getLoggedInUserName(request);

                    RequestBuilderExt.get(request, url, user, null, 4);
                    RequestAuth.apply(request);
                    MediaUtils.addNvsHeaders(request);

                    // The feedback object becomes the request body, and its class and, when
                    // available, its type are then registered on the request.
                    request.body = feedback;
                    KClassRef bodyClass = ClassReflection.getKotlinClass(FeedbackRequest.class);
                    KTypeRef bodyType = null;
                    // If the type lookup throws, the error is swallowed and a null type is
                    // registered instead.
                    try {
                        bodyType = ClassReflection.getKTypeRef(FeedbackRequest.class);
                    } catch (Throwable ignored) {
                    }
                    Log2.registerType(bodyClass, bodyType, request);

                    JsonConfig config = JsonConfig.DEFAULT;
                    HeaderUtils.applyHeaders(request, config);

                    return Unit.INSTANCE;
                }
                case 20: {
                    PendingRequestHolder holder = (PendingRequestHolder) payload;
                    Throwable throwable = (Throwable) argument;

                    // Clears the pending response when a holder was captured; a null holder is
                    // tolerated and nothing happens.
                    if (holder != null) {
                        holder.response = null;
                    }
                    return Unit.INSTANCE;
                }
                case 21: {
                    ValueHolder holder = (ValueHolder) payload;
                    Void nothing = (Void) argument;
                    // Ignores its Void argument and returns the held value.
                    return holder.value;
                }
                case 22: {
                    AvSynchronizer synchronizer = (AvSynchronizer) payload;
                    Throwable throwable = (Throwable) argument;
                    // Forgets the finished sync job by clearing the synchronizer's reference to
                    // it.
                    synchronizer.syncJob = null;
                    return Unit.INSTANCE;
                }
                case 23: {
                    AudioEncoder store = (AudioEncoder) payload;
                    PcmChunk chunk = (PcmChunk) argument;
                    RelayV2Session session = store.session;
                    if (session != null) {
                        StopWatch watch = session.idGenerator;
                        // Takes the next value from the session's generator and stores it as the
                        // current state; the first such value also seeds upBytes while upBytes is
                        // still 0.
                        long seq = ((Number) watch.invoke()).longValue();
                        session.state.setValue(seq);
                        AtomicState upBytes = session.upBytes;
                        if (upBytes.get() == 0L) {
                            upBytes.set(seq);
                        }
                    }

                    // The chunk is written while holding the encoder's lock, and the finally block
                    // releases the lock even if write throws.
                    ReentrantLock lock = store.lock;
                    lock.lock();

                    try {
                        store.output.write(chunk);
                    } finally {
                        lock.unlock();
                    }
                    return Unit.INSTANCE;
                }
                case 24: {
                    CommunityMomentsRequest momentsRequest = (CommunityMomentsRequest) payload;
                    HttpRequest request = (HttpRequest) argument;
                    request.getClass();

                    // Requires a logged-in user before the path is set.
                    MediaUtils.requireLoggedInUser(request);

                    String path = "/moments/collection/summary";

                    ApiVersion apiVersion = ApiVersion.API2;

                    String userId = momentsRequest.userId;
                    RequestBuilderExt.getVersioned(request, path, apiVersion, userId);

                    RequestAuth.apply(request);

                    String order = momentsRequest.order;
                    String sort = momentsRequest.sort;
                    Integer tagLevel = momentsRequest.tagLevel;
                    String tagKey = momentsRequest.tagKey;
                    // A tag key without a level is reported, and the branch returns null before
                    // any query parameters or headers are added.
                    if (tagKey != null && tagLevel == null) {
                        ErrorReporter.report("When the tag is not null, the tagLevel cannot be null either.");
                        return null;
                    }

                    if (tagKey != null) {
                        QueryParams.put(request, "tagKey", tagKey);
                    }

                    // Only levels 1, 2 and 3 are sent; for example, tagLevel 4 or a null level
                    // adds no tagLevel parameter.
                    if (tagLevel != null && tagLevel == 1
                    ||
                        tagLevel != null && tagLevel == 2
                    ||
                        tagLevel != null && tagLevel == 3
                    ) {
                        String level = String.valueOf(tagLevel.intValue());
                        QueryParams.put(request, "tagLevel", level);
                    }

                    // Sort and order values other than these exact strings are left out of the
                    // request rather than sent.
                    if (ObjectUtils.equal(sort, "summaryNumber") || ObjectUtils.equal(sort, "createTime")) {
                        QueryParams.put(request, "sort", sort);
                    }

                    if (ObjectUtils.equal(order, "asc") || ObjectUtils.equal(order, "desc")) {
                        QueryParams.put(request, "order", order);
                    }

                    MediaUtils.addNvsHeaders(request);

                    return Unit.INSTANCE;
                }
                case 25: {
                    Mutex mutex = (Mutex) payload;
                    Throwable throwable = (Throwable) argument;
                    // Unlocks the mutex with a null owner, whatever the cause was.
                    mutex.unlock(null);
                    return Unit.INSTANCE;
                }
                case 26: {
                    byte[] bytes = (byte[]) payload;
                    // Returns the encoding of the Integer argument together with the captured
                    // bytes.
                    return ValueCodec.encode((Integer) argument, bytes);
                }
                case 27: {
                    StreamSession session = (StreamSession) payload;
                    Throwable throwable = (Throwable) argument;
                    Log2.log(StreamSession.class, LogHelper.VERBOSE_INSTANCE, Diagnostics.concat(session.getTag(), " Network speed report job is completed."), 2);
                    // Clears the reference to the finished report job after logging it at verbose
                    // level.
                    session.reportJob = null;
                    return Unit.INSTANCE;
                }
                case 28: {
                    RingCallMediaSource player = (RingCallMediaSource) payload;
                    Throwable throwable = (Throwable) argument;
                    Log2.log(RingCallMediaSource.class, LogHelper.VERBOSE_INSTANCE, Diagnostics.concat(player.getLogTag(), " Network speed report job is completed."), 2);
                    // Same as branch 27, but for the player, clearing its connection job instead.
                    player.connectionJob = null;
                    return Unit.INSTANCE;
                }
                default: {
                    ResponseBody body = (ResponseBody) payload;
                    Throwable throwable = (Throwable) argument;

                    // The body may be null; when it is present, it is closed whatever the cause
                    // was.
                    if (body != null) {
                        body.close();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow raises the original throwable itself, so this throw only ends the catch
            // block without a return value.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Always builds the tag-25 function, which unlocks this mutex.
     */
    public DispatchFunction2(Mutex mutex, Marker marker) {
        this.tag = 25;
        this.payload = mutex;
    }

    /**
     * General constructor; the caller has to pair tag1 with the payload type that its branch casts
     * to.
     */
    public DispatchFunction2(Object payload, int tag1) {
        this.tag = tag1;
        this.payload = payload;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
