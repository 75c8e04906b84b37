/*
 * Single function class whose invoke picks one of sixteen bodies by kind (0 to 14 and a default),
 * each reading its captured objects from first, second and third and treating the call argument as
 * that body's input. Bodies include writing a buffer to a channel, completing a deferred value,
 * filling a context record, resolving a download path, updating a capped set of ids in
 * preferences, building stream URLs and stream requests, writing JSON bodies to output streams,
 * sending and saving a push subscription, removing a plugin listener and running an action on a
 * bound service. The two constructors only differ in which arguments become the captures. Any
 * Throwable raised by a body is rethrown unchanged through sneakyThrow, so checked I/O errors
 * reach the caller undeclared.
 */
package unnamed;

import android.content.Context;

import com.posthog.internal.PostHogBatchEvent;

import io.ktor.network.tls.TLSClientHandshake;
import io.ktor.network.tls.extensions.HashAndSign;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.security.Signature;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.Unit;

public final class MultiStepLambda implements UnaryFunction {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The leading argument is not stored; the Serializable becomes first, followed by the other
     * two captures.
     */
    public MultiStepLambda(Object o, Serializable serializable, Object o1, Object o2, int i) {
        kind = i;
        first = serializable;
        second = o1;
        third = o2;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            int kind = this.kind;
            // allowed stays true; it only matters in kind 12, where a null app-id list combined
            // with true makes the skip test false so the send proceeds.
            boolean allowed = true;
            Object result = null;
            switch (kind) {
                case 0:
                    {
                        BlockingGuard guard = (BlockingGuard) this.first;
                        IntHolder written = (IntHolder) this.second;
                        WritableByteChannel channel = (WritableByteChannel) this.third;
                        ByteBuffer buffer = (ByteBuffer) o;
                        // The outer loop runs until the buffer is empty; each inner loop stops
                        // early when a write returns 0, and written keeps the last write count for
                        // the caller.
                        while (buffer.hasRemaining()) {
                            if (guard == null) {
                                do {
                                    written.value = channel.write(buffer);
                                } while (buffer.hasRemaining() && written.value > 0);
                                continue;
                            }
                            // With a guard, each run of writes happens between enter and exit, and
                            // the finally block makes exit run even when write throws.
                            guard.enter();
                            try {
                                do {
                                    written.value = channel.write(buffer);
                                } while (buffer.hasRemaining() && written.value > 0);
                            } finally {
                                guard.exit();
                            }
                        }
                        return Unit.INSTANCE;
                    }
                case 1:
                    {
                        ValueSource source = (ValueSource) this.first;
                        DeferredResult deferred = (DeferredResult) this.second;
                        UnaryFunction mapper = (UnaryFunction) this.third;
                        Throwable e = (Throwable) o;
                        // The argument is the failure or null: a CancellationException cancels the
                        // deferred, any other error completes it exceptionally, and null completes
                        // it with the source's result passed through mapper.
                        if (e != null) {
                            if (e instanceof CancellationException) {
                                deferred.cancel((CancellationException) e);
                            } else {
                                deferred.completeExceptionally(e);
                            }
                        } else {
                            deferred.complete(mapper.invoke(source.getResult()));
                        }
                        return Unit.INSTANCE;
                    }
                case 2:
                    {
                        Long id = (Long) this.first;
                        SourceInfo info = (SourceInfo) this.second;
                        String label = (String) this.third;
                        RecordState state = (RecordState) o;
                        ContextRecord record = state.context;
                        // An existing record is updated in place; otherwise a new one is built. In
                        // both branches a null info leaves source and detail null, and the record
                        // is stored back on state either way.
                        if (record != null) {
                            record.id = id;
                            record.source = info != null ? info.source : null;
                            record.detail = info != null ? info.detail : null;
                            record.label = label;
                        } else {
                            record = new ContextRecord(id, info != null ? info.source : null,
                                    info != null ? info.detail : null, label);
                        }
                        state.context = record;
                        return Unit.INSTANCE;
                    }
                case 3:
                    {
                        List keys = (List) this.first;
                        String origin = (String) this.second;
                        DownloadTarget target = (DownloadTarget) this.third;
                        String key = (String) o;
                        // Logs the key count, origin and current key under the
                        // EventVideoDownloader label before the path is resolved.
                        AppLog.write(AppLog.INSTANCE,
                                CommonHelpers.concat(keys.size(), "Download ", " cloud files from ", origin, ". Keys: ")
                                        .append(key).toString(),
                                "EventVideoDownloader", 2);
                        String directory = target.directory;
                        // Slashes in the key become the platform separator, so a key such as
                        // a/b.mp4 maps to a nested relative path under the directory.
                        String relativePath = key.replace('/', File.separatorChar);
                        // The containment check runs before resolving, so a key that climbs out of
                        // the directory, for example ../x, throws instead of returning a path.
                        requireInsideDirectory(directory, relativePath);
                        return PathUtils.resolve(directory, relativePath);
                    }
                case 4:
                    {
                        String id = (String) this.first;
                        String name = (String) this.second;
                        PreferenceKey idsKey = (PreferenceKey) this.third;
                        MutablePreferences prefs = (MutablePreferences) o;
                        Long zero = 0L;
                        PreferenceKey countKey = KeyRegistry.COUNT;
                        PreferenceKey currentKey = KeyRegistry.CURRENT;
                        String oldestKeyName = "";
                        // When id is already the current one, the only change is that a stored key
                        // with a different name is removed and id is added to the id set again; no
                        // counting happens.
                        if (((String) PreferenceReader.getOrDefault(prefs, currentKey, "")).equals(id)) {
                            PreferenceKey existing = KeyRegistry.keyFor(prefs, id);
                            if (existing != null && !existing.name.equals(name)) {
                                KeyRegistry.removeKey(prefs, id);
                                // A fresh set is built from the stored one, or from an empty set,
                                // and written back, so the set read from prefs is not changed in
                                // place.
                                HashSet set = new HashSet<>((Collection) PreferenceReader.getOrDefault(prefs, idsKey, new HashSet<>()));
                                set.add(id);
                                prefs.set(idsKey, set);
                            }
                        } else {
                            long count = (Long) PreferenceReader.getOrDefault(prefs, countKey, zero);
                            // At the limit, the smallest stored value is evicted first
                            if (count + 1L == 30L) {
                                long currentCount = (Long) PreferenceReader.getOrDefault(prefs, countKey, zero);
                                Set oldestSet = new HashSet<>();
                                String oldest = null;
                                // Scans every preference whose value is a Set and keeps the
                                // smallest string by compareTo across all of them, along with the
                                // name of the key holding it; on a tie the first one found is
                                // kept.
                                for (Map.Entry entry : (Set<Map.Entry>) prefs.asMap().entrySet()) {
                                    if (entry.getValue() instanceof Set) {
                                        Set value = (Set) entry.getValue();
                                        for (String candidate : (Set<String>) value) {
                                            if (oldest != null && oldest.compareTo(candidate) <= 0) {
                                                continue;
                                            }
                                            oldestKeyName = ((PreferenceKey) entry.getKey()).name;
                                            oldest = candidate;
                                            oldestSet = value;
                                        }
                                    }
                                }
                                HashSet remaining = new HashSet<>(oldestSet);
                                remaining.remove(oldest);
                                // The set holding the evicted value is written back without it,
                                // under a key rebuilt from the saved name.
                                prefs.set(new PreferenceKey(oldestKeyName), remaining);
                                count = currentCount - 1L;
                                prefs.set(countKey, count);
                            }
                            // The id is added to the id set, the count is raised by one and id
                            // becomes the current id.
                            HashSet set = new HashSet<>((Collection) PreferenceReader.getOrDefault(prefs, idsKey, new HashSet<>()));
                            set.add(id);
                            prefs.set(idsKey, set);
                            prefs.set(countKey, count + 1L);
                            prefs.set(currentKey, id);
                        }
                        // This body changes prefs in place and always returns null.
                        return null;
                    }
                case 5:
                    {
                        PlatformBridge bridge = (PlatformBridge) this.first;
                        BridgeRequest request = (BridgeRequest) this.second;
                        Context context = (Context) this.third;
                        Void v = (Void) o;
                        // The bridge request is sent with a device context built from the captured
                        // Context; the argument, a Void and so always null, is returned.
                        bridge.dispatch(request, DeviceContext.fromContext(context));
                        return v;
                    }
                case 6:
                    {
                        ObjectHolder callbackRef = (ObjectHolder) this.first;
                        ObjectHolder sourceRef = (ObjectHolder) this.second;
                        ObjectHolder timeRef = (ObjectHolder) this.third;
                        EventData data = (EventData) o;
                        // Callback, source and time are read from their holders at call time, not
                        // when the lambda was built; with no callback the event is dropped.
                        EventCallback callback = (EventCallback) callbackRef.value;
                        if (callback != null) {
                            callback.onEvent(data, (EventSource) sourceRef.value, (Long) timeRef.value);
                        }
                        return Unit.INSTANCE;
                    }
                case 7:
                    {
                        DeviceEntry device = (DeviceEntry) this.first;
                        List parts = (List) this.second;
                        String token = (String) this.third;
                        TimeSelection range = (TimeSelection) o;
                        // The channel id is the device id with _0 appended; parts must hold a host
                        // at index 0 and a numeric port at index 1, or the lookup or parse throws.
                        String channelId = Texts.concat(device.deviceId, "_0");
                        String host = (String) parts.get(0);
                        int port = Integer.parseInt((String) parts.get(1));
                        Session session = ((SessionManager) Services.registry.sessions).currentSession();
                        String endpoint;
                        // The current session's endpoint is preferred, and the device's own
                        // endpoint is used only when there is no session or it has no endpoint.
                        if (session == null || (endpoint = session.endpoint) == null) {
                            endpoint = device.endpoint;
                        }
                        return StreamUrls.build(channelId, host, port, token, endpoint, range.start, range.mode, 448);
                    }
                case 8:
                    {
                        DeviceEntry device = (DeviceEntry) this.first;
                        RelayAddress address = (RelayAddress) this.second;
                        StreamConfig config = (StreamConfig) this.third;
                        TimeSelection range = (TimeSelection) o;
                        String channelId = Texts.concat(device.deviceId, "_0");
                        String host = address.host;
                        int port = address.port;
                        int altPort = address.altPort;
                        Session session = ((SessionManager) Services.registry.sessions).currentSession();
                        String endpoint;
                        if (session == null || (endpoint = session.endpoint) == null) {
                            endpoint = device.endpoint;
                        }
                        String token = address.token;
                        TimePoint start = range.start;
                        TimePoint end = range.end;
                        // An end time is required: without it the null-value error is raised and
                        // nothing is built. The request gets a DeviceCallback for this device.
                        if (end != null) {
                            result = StreamRequests.create(channelId, host, port, altPort, endpoint, token, config, start, end,
                                    range.mode, new DeviceCallback(device, 0), 29056);
                        } else {
                            ErrorHelpers.fail("Required value was null.");
                        }
                        return result;
                    }
                case 9:
                    {
                        DeviceEntry device = (DeviceEntry) this.first;
                        RelayDescriptor descriptor = (RelayDescriptor) this.second;
                        StreamConfig config = (StreamConfig) this.third;
                        TimeSelection range = (TimeSelection) o;
                        String channelId = Texts.concat(device.deviceId, "_0");
                        // The descriptor must be a RemoteRelay or the cast throws; host, ports and
                        // token all come from its info.
                        RemoteRelay relay = (RemoteRelay) descriptor;
                        RelayInfo info = relay.info;
                        String host = (String) info.host;
                        int port = info.port;
                        int altPort = info.altPort;
                        // Unlike kinds 7 and 8, the endpoint comes only from the session manager,
                        // with no fallback to the device.
                        String endpoint = SessionManager.endpointOf((SessionManager) Services.registry.sessions);
                        String token = (String) relay.info.token;
                        TimePoint start = range.start;
                        TimePoint end = range.end;
                        // As in kind 8 an end time is required, but this request is built with no
                        // device callback.
                        if (end != null) {
                            result = StreamRequests.create(channelId, host, port, altPort, endpoint, token, config, start, end,
                                    range.mode, null, 61824);
                        } else {
                            ErrorHelpers.fail("Required value was null.");
                        }
                        return result;
                    }
                case 10:
                    {
                        PostHogApi api = (PostHogApi) this.first;
                        Map body = (Map) this.second;
                        String url = (String) this.third;
                        OutputStream stream = (OutputStream) o;
                        // The request is logged first, then the body is written to the stream as
                        // JSON in UTF-8 through an 8192-character buffer.
                        api.logRequest(body, url);
                        JsonSerializer serializer = api.config.getSerializer();
                        Charset charset = TextCharsets.UTF_8;
                        OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                        Writer bufferedWriter = new BufferedWriter(writer, 8192);
                        serializer.engine.writeJson(body, new MapTypeToken().type, bufferedWriter);
                        // The writers are flushed but not closed, so buffered text reaches the
                        // stream while the stream itself stays open for its owner.
                        bufferedWriter.flush();
                        return Unit.INSTANCE;
                    }
                case 11:
                    {
                        PostHogBatchEvent batch = (PostHogBatchEvent) this.first;
                        PostHogApi api = (PostHogApi) this.second;
                        String url = (String) this.third;
                        OutputStream stream = (OutputStream) o;
                        // sentAt is stamped before logging and writing, so the logged and the sent
                        // batch carry the same time.
                        batch.setSentAt(api.config.dateProvider.currentDate());
                        api.logRequest(batch, url);
                        JsonSerializer serializer = api.config.getSerializer();
                        Charset charset = TextCharsets.UTF_8;
                        OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                        Writer bufferedWriter = new BufferedWriter(writer, 8192);
                        serializer.engine.writeJson(batch, new BatchEventTypeToken().type, bufferedWriter);
                        bufferedWriter.flush();
                        return Unit.INSTANCE;
                    }
                case 12:
                    {
                        PushSubscriptionManager manager = (PushSubscriptionManager) this.first;
                        PushSubscription subscription = (PushSubscription) this.second;
                        String distinctId = (String) this.third;
                        String identityToken = (String) o;
                        done: {
                            Throwable e;
                            failed: {
                                persisted: {
                                    Throwable persistError;
                                    persistFailed: {
                                        PushSubscription saved;
                                        FileOutputStream stream;
                                        try {
                                            // Each skip below jumps to done, which still clears
                                            // the sending flag and flushes pending work, and
                                            // nothing is sent or saved.
                                            if (manager.stopped || manager.config.optOut) {
                                                break done;
                                            }
                                            PushSubscription current = manager.currentRecord();
                                            // The stored record is compared with the one captured
                                            // before the identity token was obtained; a missing
                                            // record or a changed token or app id skips the send.
                                            if (current == null || !Equality.areEqual(current.token(), subscription.token())
                                                    || !Equality.areEqual(current.appId(), subscription.appId())) {
                                                manager.config.logger.log("Push subscription send skipped: record changed during identity token mint.");
                                                break done;
                                            }
                                            // A change of distinctId during token minting skips
                                            // the send and sets identityChanged.
                                            if (!manager.owner.identity.distinctId().equals(distinctId)) {
                                                manager.config.logger.log("Push subscription send skipped: distinctId changed during identity token mint.");
                                                manager.identityChanged = true;
                                                break done;
                                            }
                                            String appId = subscription.appId();
                                            List list = (List) manager.appIdsProvider.invoke();
                                            // Without a configured list every app id is accepted
                                            if (list != null ? !list.contains(appId) : !allowed) {
                                                manager.config.logger.log("Push subscription send skipped: app_id " + subscription.appId()
                                                        + " is not configured for this project.");
                                                break done;
                                            }
                                            PostHogApi api = manager.api;
                                            String token = subscription.token();
                                            String subscriptionAppId = subscription.appId();
                                            // Sends with the captured distinctId and the identity
                                            // token passed as the argument; an exception here goes
                                            // to handleFailure.
                                            api.sendPushSubscription("POST", distinctId, token, subscriptionAppId, identityToken);
                                            manager.config.logger.log("Push notification token registered successfully.");
                                            // After a successful send the retry count, retry time
                                            // and retry flag are reset.
                                            manager.retryCount = 0;
                                            manager.retryAt = 0L;
                                            manager.retryScheduled = false;
                                            // lastSent is updated with the distinctId before any
                                            // attempt to save it, so it holds even if the file
                                            // write fails.
                                            saved = manager.lastSent = PushSubscription.withDistinctId(subscription, distinctId);
                                            File file = (File) manager.subscriptionFile.getValue();
                                            // With no file configured nothing is saved and the
                                            // flow goes straight to notifyRegistered.
                                            if (file == null) {
                                                break persisted;
                                            }
                                            try {
                                                // Missing parent directories are created before
                                                // opening; a failure here is treated as a save
                                                // failure, not a send failure.
                                                File parentFile = file.getParentFile();
                                                if (parentFile != null) {
                                                    parentFile.mkdirs();
                                                }
                                                stream = new FileOutputStream(file);
                                            } catch (Throwable e2) {
                                                persistError = e2;
                                                break persistFailed;
                                            }
                                        } catch (Throwable e2) {
                                            e = e2;
                                            break failed;
                                        }
                                        try {
                                            JsonSerializer serializer = manager.config.getSerializer();
                                            Charset charset = TextCharsets.UTF_8;
                                            OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
                                            Writer bufferedWriter = new BufferedWriter(writer, 8192);
                                            serializer.engine.writeJson(saved, new PushSubscriptionTypeToken().type, bufferedWriter);
                                            bufferedWriter.flush();
                                        } catch (Throwable e2) {
                                            try {
                                                throw e2;
                                            } catch (Throwable e3) {
                                                try {
                                                    IoHelpers.closeFinally(stream, e2);
                                                    throw e3;
                                                } catch (Throwable e4) {
                                                    persistError = e4;
                                                    break persistFailed;
                                                }
                                            }
                                        }
                                        try {
                                            // A failure while closing also counts as a save
                                            // failure.
                                            stream.close();
                                            break persisted;
                                        } catch (Throwable e2) {
                                            persistError = e2;
                                        }
                                    }
                                    try {
                                        // Save failures are only logged; registration is still
                                        // reported below, and only a failure of the log call
                                        // itself goes to handleFailure.
                                        manager.config.logger.log("Failed to persist push subscription: " + persistError + ".");
                                    } catch (Throwable e2) {
                                        e = e2;
                                        break failed;
                                    }
                                }
                                try {
                                    // Listeners are told of the registration whether the
                                    // subscription was saved, not saved or had no file.
                                    manager.notifyRegistered(new PushRegistration(distinctId, subscription.token(), subscription.appId()));
                                    break done;
                                } catch (Throwable e1) {
                                    e = e1;
                                }
                            }
                            try {
                                // Errors from the send, the final notification or the save log are
                                // passed to handleFailure; if it throws, the flag is cleared and
                                // pending work flushed before rethrowing, so sending is never left
                                // set.
                                manager.handleFailure(e);
                            } catch (Throwable e1) {
                                manager.sending.set(false);
                                manager.flushPending();
                                throw e1;
                            }
                        }
                        // Every path that ends normally, skipped or sent, clears the sending flag
                        // and then flushes pending work.
                        manager.sending.set(false);
                        manager.flushPending();
                        return Unit.INSTANCE;
                    }
                case 13:
                    {
                        PluginState state = (PluginState) this.first;
                        PluginListener listener = (PluginListener) this.second;
                        MethodResult callResult = (MethodResult) this.third;
                        ListenerRegistry registry = state.listeners;
                        // The listener is removed before the call result reports success with a
                        // null value.
                        registry.remove(listener);
                        callResult.success(null);
                        return Unit.INSTANCE;
                    }
                case 14:
                    {
                        ObjectHolder serviceRef = (ObjectHolder) this.first;
                        UnaryFunction action = (UnaryFunction) this.second;
                        TaskState state = (TaskState) this.third;
                        Object outcome;
                        try {
                            // With no bound service the action is skipped and the outcome is a
                            // success holding null.
                            BoundService service = (BoundService) serviceRef.value;
                            if (service != null) {
                                action.invoke(service);
                                result = Unit.INSTANCE;
                            }
                            outcome = Result.constructor_impl(result);
                        } catch (Throwable e1) {
                            outcome = CommonHelpers.createFailure(e1);
                        }
                        // running is cleared on both outcomes, so it ends false whether the action
                        // ran, was skipped or threw; a failure is also logged through a lazily
                        // built message.
                        Throwable failure = Result.exceptionOrNull_impl(outcome);
                        if (failure != null) {
                            state.running = false;
                            AppLog.errorLazy(new FailureMessage(failure, 0));
                        }
                        if (Result.isSuccess_impl(outcome)) {
                            state.running = false;
                        }
                        return Unit.INSTANCE;
                    }
                default:
                    // Any kind above 14 passes its three captures and the argument, as a packet
                    // builder, to the handshake helper and returns its result.
                    return TLSClientHandshake.e((HashAndSign) this.first, (TLSClientHandshake) this.second, (Signature) this.third,
                            (PacketBuilder) o);
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the bodies, such as IOException from channel writes or file
            // access, leave invoke unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * All three arguments are stored as captures in order, unlike the other constructor, which
     * drops its first argument.
     */
    public MultiStepLambda(Object o, Object o1, Object o2, int i) {
        kind = i;
        first = o;
        second = o1;
        third = o2;
    }

    /**
     * Both paths are made canonical, which resolves .. parts and symbolic links, before comparing.
     */
    private static void requireInsideDirectory(String directory, String relativePath) throws java.io.IOException {
        File base = new File(directory != null ? directory : "").getCanonicalFile();
        File target = new File(base, relativePath).getCanonicalFile();
        // Path.startsWith compares whole name elements, so a sibling such as dl2 next to dl is not
        // treated as inside dl.
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IllegalArgumentException("Key resolves outside the download directory: " + relativePath);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
