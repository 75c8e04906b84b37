/*
 * A two-slot holder whose fields primary and secondary take on a different role depending on the
 * constructor that built the instance. Each method casts the slots to the types that role needs,
 * so a method only works on an instance built for it. Roles include an encoder paired with its
 * bitmap cache, an audio-capture buffer callback, a lazily built span collector, a serializer
 * cache, a permission helper bound to a context, a camera session notifier, a serial task queue
 * and the builders for field descriptors and AES-SIV parameters. The static serviceBinder is
 * shared by every instance, and LOCK guards its lazy creation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.Unit;

public final class TaggedHolder implements SpanCallback, ResultCallback6, ValueCallback2, RequestFactory, SerializerCache, ValueSink, IndexCallback, UriLoader, ValueProvider {
    /**
     * Created on first use inside bindToService and then reused by every later call.
     */
    public static ServiceBinder serviceBinder;
    /**
     * Guards both the null check and the creation of serviceBinder, so concurrent callers end up
     * sharing one binder.
     */
    public static final Object LOCK = new Object();
    /**
     * What this slot holds depends on the constructor used, and each method casts it to the type
     * its role needs.
     */
    public Object primary;
    public Object secondary;

    /**
     * The code picks the layout: 22 builds the future chain used by submitAsync, 29 builds two
     * float arrays of lengths 2 and 8, and any other value builds the session proxy and callback
     * holder used by the notify methods.
     */
    public TaggedHolder(int i) {
        switch (i) {
            case 22:
                // The chain starts from a future that has already completed, so the first
                // submitAsync call has nothing earlier to wait for.
                this.primary = new AtomicReference(CompletedFutures.NULL_FUTURE);
                this.secondary = new BufferPoolBuilder(21, false);
                return;
            case 29:
                this.primary = new float[2];
                this.secondary = new float[8];
                return;
            default:
                this.primary = new CameraSessionProxy();
                this.secondary = new CacheHolder(EmptyList.INSTANCE);
                return;
        }
    }

    /**
     * The first argument is stored in secondary and the second in primary, which is the reverse of
     * the three-argument constructor.
     */
    public TaggedHolder(Object first, Object second) {
        this.secondary = first;
        this.primary = second;
    }

    /**
     * Puts the single animator into a new AnimatorSet held in secondary and leaves primary null.
     */
    public TaggedHolder(Animator animator) {
        this.primary = null;
        AnimatorSet animatorSet = new AnimatorSet();
        this.secondary = animatorSet;
        animatorSet.play(animator);
    }

    public TaggedHolder(ExtensionLoader extensionLoader) {
        this.primary = extensionLoader;
        // The flag starts false, and newExtractor sets it once the extension class cannot be
        // found.
        this.secondary = new AtomicBoolean(false);
    }

    public TaggedHolder(Action2 action2) {
        this.primary = action2;
        // The map is the per-class serializer cache that getInstance fills.
        this.secondary = new ConcurrentHashMap();
    }

    public TaggedHolder(Object value) {
        this.primary = value;
        // putAnnotation, build and loadUri all treat a null secondary as having no annotations or
        // transforms.
        this.secondary = null;
    }

    /**
     * The boolean is not read, and the arguments keep their given order.
     */
    public TaggedHolder(Object first, Object second, boolean z) {
        this.primary = first;
        this.secondary = second;
    }

    /**
     * With foreground false, the intent goes through the shared binder and the caller gets that
     * send's outcome mapped by a continuation. With foreground true, the intent is sent without
     * waiting, and the caller gets an already completed result of -1.
     */
    public static PendingResult bindToService(final Context context, final Intent intent, boolean foreground) {
        ServiceBinder binder;
        // Logs only when debug logging is enabled for the tag.
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Binding to service");
        }
        synchronized (LOCK) {
            if (serviceBinder == null) {
                serviceBinder = new ServiceBinder(context);
            }
            binder = serviceBinder;
        }
        if (!foreground) {
            return binder.sendIntent(intent).continueWith(new TaskExecutor(1), new ResultContinuation(6));
        }
        if (TicketRequester.getInstance().hasWakeLockPermission(context)) {
            synchronized (WakeLockManager.LOCK) {
                WakeLockManager.init(context);
                // The extra is read before it is overwritten, so an intent that was already marked
                // wakeful does not acquire the wake lock a second time.
                boolean booleanExtra = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
                intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
                if (!booleanExtra) {
                    WakeLockManager.wakeLock.acquire();
                }
                // The listener gets the intent once the send completes. The send happens inside
                // the wake lock's lock, together with the marking.
                binder.sendIntent(intent).addCompletionListener(new IntentCallback(intent, 22));
            }
        } else {
            // Without wake lock permission the intent is still sent, but it is not marked and no
            // lock is taken.
            binder.sendIntent(intent);
        }
        return PendingResults.forResult(-1);
    }

    /**
     * The call goes through the two-Object constructor, so the source lands in secondary and the
     * index built from its entries lands in primary.
     */
    public static TaggedHolder create(ConfigSource source) {
        return new TaggedHolder(source, EntryIndex.of(source.getEntries()));
    }

    // Swaps the (x, y) pairs starting at the two offsets.
    public static void swap(float[] points, int first, int second) {
        // The offsets are flat array indices of x values, so second + 1 must be inside the array.
        // For example, {1,2,3,4} with offsets 0 and 2 becomes {3,4,1,2}.
        float x = points[first];
        int firstY = first + 1;
        float y = points[firstY];
        points[first] = points[second];
        points[firstY] = points[second + 1];
        points[second] = x;
        points[second + 1] = y;
    }

    @Override
    public Object get() {
        // Both getClass calls only force a NullPointerException if the context or scope is null,
        // before the store is built on a child scope of that scope.
        Context context = (Context) ((CommunityClient) this.primary).state;
        ScopeContext scopeContext = (ScopeContext) ((LazyProvider) this.secondary).get();
        context.getClass();
        scopeContext.getClass();
        return StoreFactory.create(LogHelper.INFO_INSTANCE, new MixedPluginHandler(new ErrorKeyMapper(3)), CoroutineScopes.createChildScope(scopeContext), new ContextFactory(context, 1));
    }

    /**
     * Looks the value up in the map held in secondary, while convertProtoEnum uses the map in
     * primary. A value with no entry is passed to JsonErrorHelper.raiseFor together with the
     * message.
     */
    public Enum toEnum(Object value) throws GeneralSecurityException {
        Enum result = (Enum) ((Map) this.secondary).get(value);
        if (result != null) {
            return result;
        }
        JsonErrorHelper.raiseFor(value, "Unable to convert object enum: ");
        return null;
    }

    /**
     * Both slots start null. putAnnotation creates the map on first use, and build reads primary
     * as the name.
     */
    public TaggedHolder() {
    }

    /**
     * Keys are annotation types, so adding a second annotation of the same type replaces the
     * first.
     */
    public void putAnnotation(Annotation annotation) {
        if (((HashMap) this.secondary) == null) {
            this.secondary = new HashMap();
        }
        ((HashMap) this.secondary).put(annotation.annotationType(), annotation);
    }

    /**
     * Case 4 stores only the context and leaves secondary null. Any other value also creates the
     * TaskExecutor that handleIntent runs its work on.
     */
    public TaggedHolder(Context context, int i) {
        switch (i) {
            case 4:
                this.primary = context;
                return;
            default:
                this.primary = context;
                this.secondary = new TaskExecutor(1);
                return;
        }
    }

    @Override
    public final EncodeMode createRequest(EncodeOptions options) {
        return EncodeMode.TRANSFORMED;
    }

    @Override
    public boolean encode(Object value, File file, EncodeOptions options) {
        ResourceHandle resource = (ResourceHandle) value;
        BitmapFileEncoder encoder = (BitmapFileEncoder) this.secondary;
        Bitmap bitmap = ((BitmapDrawable) resource.get()).getBitmap();
        BitmapCache bitmapCache = (BitmapCache) this.primary;
        return encoder.encode(new PooledBitmap(bitmapCache, bitmap), file, options);
    }

    @Override
    public final void onSuccess(Object value) {
        InputBuffer inputBuffer = (InputBuffer) value;
        AudioCapture capture = (AudioCapture) this.secondary;
        if (capture.isSending && capture.bufferProvider == ((BufferRequest) this.primary)) {
            SilentStream silentStream = capture.silentStream;
            MicStream micStream = capture.audioStream;
            // While retrying, the microphone is restarted once the retry interval has passed since
            // the last attempt. A failed restart resets the timer, so the next attempt waits
            // another full interval.
            if (capture.isRetrying) {
                Checks.check(null, capture.retryStartNanos > 0);
                if (System.nanoTime() - capture.retryStartNanos >= capture.retryIntervalNanos) {
                    Checks.check(null, capture.isRetrying);
                    try {
                        micStream.start();
                        LogSettings.debug("AudioSource", "Retry start AudioStream succeed");
                        silentStream.stop();
                        silentStream.started.set(false);
                        capture.isRetrying = false;
                    } catch (AudioStreamException e) {
                        LogSettings.warnFailure("AudioSource", "Retry start AudioStream failed", e);
                        capture.retryStartNanos = System.nanoTime();
                    }
                }
            }
            // Reads come from the silent stream while a retry is pending, and from the microphone
            // otherwise.
            AudioReader reader = silentStream;
            if (!capture.isRetrying) {
                reader = micStream;
            }
            // A buffer that was already submitted or cancelled is only logged, and no next buffer
            // is requested for it.
            if (!inputBuffer.completed.get()) {
                ByteBuffer byteBuffer = inputBuffer.buffer;
                PacketInfo packetInfo = reader.read(byteBuffer);
                int size = packetInfo.sizeInBytes;
                long timestamp = packetInfo.timestampNs;
                if (size > 0) {
                    // When muted, the bytes just read are overwritten with zeros. The zero array
                    // grows only when it is too short, and the position is restored so the zeroed
                    // range is still the one that gets submitted.
                    if (capture.isMuted) {
                        byte[] zeroBytes = capture.zeroBytes;
                        if (zeroBytes == null || zeroBytes.length < size) {
                            capture.zeroBytes = new byte[size];
                        }
                        int position = byteBuffer.position();
                        byteBuffer.put(capture.zeroBytes, 0, size);
                        byteBuffer.limit(byteBuffer.position()).position(position);
                    }
                    Executor executor = capture.callbackExecutor;
                    // The amplitude is recomputed only when at least 200 timestamp units have
                    // passed since the last update, and only for 2-byte samples. The peak absolute
                    // sample divided by 32767 gives about 0.5 for a peak of 16384.
                    if (executor != null && timestamp - capture.amplitudeTimestamp >= 200) {
                        capture.amplitudeTimestamp = timestamp;
                        StreamSettings streamSettings = capture.callback;
                        if (capture.bytesPerSample == 2) {
                            ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                            double peak = 0.0d;
                            while (shortBuffer.hasRemaining()) {
                                peak = Math.max(peak, Math.abs((int) shortBuffer.get()));
                            }
                            capture.amplitude = peak / 32767.0d;
                            if (streamSettings != null) {
                                executor.execute(new CallbackRunnable(capture, streamSettings, 18));
                            }
                        }
                    }
                    // Trims the buffer to exactly the bytes read. Dividing by 1000 turns a
                    // timestamp of 5,000,000 into 5,000 microseconds.
                    byteBuffer.limit(byteBuffer.position() + size);
                    inputBuffer.setPresentationTimeUs(timestamp / 1000);
                    inputBuffer.submit();
                } else {
                    LogSettings.warn("AudioSource", "Unable to read data from AudioStream.");
                    inputBuffer.cancel();
                }
                capture.requestNextBuffer();
                return;
            }
            Logger2.error("The buffer is submitted or canceled.");
            return;
        }
        inputBuffer.cancel();
    }

    @Override
    public final boolean applyStyleSpan(CharSequence charSequence, int start, int end, CmapSubtable subtable) {
        if ((subtable.cachedHash & 4) > 0) {
            return true;
        }
        if (((SpanText) this.primary) == null) {
            this.primary = new SpanText(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        SpanFactory spanFactory = (SpanFactory) this.secondary;
        spanFactory.getClass();
        GlyphSpan span = new GlyphSpan(subtable);
        ((SpanText) this.primary).setSpan(span, start, end, 33);
        return true;
    }

    @Override
    public Object getResult() {
        // Returns null if applyStyleSpan never added a span.
        return (SpanText) this.primary;
    }

    @Override
    public final void onError(Throwable th) {
        AudioCapture capture = (AudioCapture) this.secondary;
        if (capture.bufferProvider != ((BufferRequest) this.primary)) {
            return;
        }
        LogSettings.debug("AudioSource", "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state.");
        if ((th instanceof IllegalStateException) || capture.callbackExecutor == null || capture.callback == null) {
            return;
        }
        capture.callbackExecutor.execute(new CallbackRunnable(capture.callback, th, 19));
    }

    @Override
    public TypeSerializer getInstance(KClassRef classRef) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.secondary;
        Class cls = classRef.jClass;
        cls.getClass();
        Object entry = concurrentHashMap.get(cls);
        if (entry == null) {
            entry = new CacheEntry((TypeSerializer) ((Action2) this.primary).invoke(classRef));
            Object existing = concurrentHashMap.putIfAbsent(cls, entry);
            if (existing != null) {
                entry = existing;
            }
        }
        return ((CacheEntry) entry).value;
    }

    /**
     * Copies the annotations into an unmodifiable map, so later putAnnotation calls do not change
     * a descriptor that was already built. With no annotations the result is an empty map.
     */
    public FieldDescriptor build() {
        Map annotations;
        String name = (String) this.primary;
        HashMap annotationMap = (HashMap) this.secondary;
        if (annotationMap == null) {
            annotations = Collections.EMPTY_MAP;
        } else {
            annotations = Collections.unmodifiableMap(new HashMap(annotationMap));
        }
        return new FieldDescriptor(name, annotations);
    }

    /**
     * Creates an empty file named by primary inside the buffer's directory. If the file already
     * exists, the false result is ignored, and an IOException is only logged.
     */
    public void createMarker() {
        String str = (String) this.primary;
        try {
            AudioBuffer audioBuffer = (AudioBuffer) this.secondary;
            audioBuffer.getClass();
            new File((File) audioBuffer.directory, str).createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(str), e);
        }
    }

    @Override
    public Object loadUri(Uri uri, LoadOptions options) throws IOException {
        LoadResult result = (LoadResult) ((UriLoader) this.primary).loadUri(uri, options);
        List list = (List) this.secondary;
        return (list == null || list.isEmpty()) ? result : (LoadResult) result.apply(list);
    }

    public Object convertProtoEnum(Enum value) throws GeneralSecurityException {
        Object result = ((Map) this.primary).get(value);
        if (result != null) {
            return result;
        }
        JsonErrorHelper.raiseFor(value, "Unable to convert proto enum: ");
        return null;
    }

    /**
     * The constructor lookup runs under the flag's lock, while instantiation happens outside it.
     * Once the class is missing, the flag makes every later call return null without a lookup.
     * Other lookup failures become a RuntimeException, and instantiation failures go to
     * CameraErrors.raise.
     */
    public ContainerExtractor newExtractor(Object... args) {
        Constructor constructor;
        synchronized (this.secondary) {
            try {
                if (((AtomicBoolean) this.secondary).get()) {
                    constructor = null;
                } else {
                    try {
                        constructor = ((ExtensionLoader) this.primary).getConstructor();
                    } catch (ClassNotFoundException unused) {
                        ((AtomicBoolean) this.secondary).set(true);
                        constructor = null;
                    } catch (Exception e) {
                        throw new RuntimeException("Error instantiating extension", e);
                    }
                }
            } catch (Throwable th) {
                throw th;
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            return (ContainerExtractor) constructor.newInstance(args);
        } catch (Exception e2) {
            CameraErrors.raise("Unexpected error creating extractor", e2);
            return null;
        }
    }

    /**
     * Needs the helper set in secondary, which the log message ties to bind(); without it the
     * method logs and returns null. If every permission for the type is already granted, the
     * continuation is resumed with Unit at once.
     */
    public Object requestPermissions(PermissionType permissionType, Continuation2 continuation) {
        BufferPoolBuilder bufferPoolBuilder = (BufferPoolBuilder) this.secondary;
        Comparable highestKey = null;
        if (bufferPoolBuilder != null) {
            permissionType.getClass();
            Collection permissions = EventBus2.permissionsFor(permissionType, Build.VERSION.SDK_INT);
            PendingContinuation pendingContinuation = new PendingContinuation(ContinuationIntercepted.intercepted(continuation));
            int requestCode = 0;
            String[] permissionNames = (String[]) permissions.toArray(new String[0]);
            CallbackDispatcher dispatcher = new CallbackDispatcher(pendingContinuation, 0);
            LinkedHashMap requests = (LinkedHashMap) bufferPoolBuilder.requests;
            ArrayList missing = new ArrayList();
            for (String str : permissionNames) {
                if (PermissionCompat.checkSelfPermission((Context) bufferPoolBuilder.context, str) != 0) {
                    missing.add(str);
                }
            }
            if (missing.isEmpty()) {
                dispatcher.invoke(Result.box_impl(Result.constructor_impl(Unit.INSTANCE)));
            } else {
                // The new request code is one past the highest one still pending.
                Iterator it = requests.keySet().iterator();
                if (it.hasNext()) {
                    highestKey = (Comparable) it.next();
                    while (it.hasNext()) {
                        Comparable next = (Comparable) it.next();
                        if (highestKey.compareTo(next) < 0) {
                            highestKey = next;
                        }
                    }
                }
                Integer highest = (Integer) highestKey;
                if (highest != null) {
                    requestCode = highest;
                }
                requestCode++;
                requests.put(requestCode, new PermissionRequest(permissionType, dispatcher));
                PermissionCompat.requestPermissions((Activity) bufferPoolBuilder.activity, permissionNames, requestCode);
            }
            // Returns COROUTINE_SUSPENDED while the request is still pending, and Unit otherwise.
            Object result = pendingContinuation.getResult();
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            if (result != CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                result = Unit.INSTANCE;
            }
            if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return result;
            }
            return Unit.INSTANCE;
        }
        Logger2.error("bind() is not called.");
        return null;
    }

    /**
     * Notification permission comes from whether notifications are enabled, local network always
     * reports granted, and the other types go through the SDK-specific check against the bound
     * helper.
     */
    public Boolean checkPermission(final PermissionType permissionType) {
        BufferPoolBuilder bufferPoolBuilder = (BufferPoolBuilder) this.secondary;
        if (bufferPoolBuilder == null) {
            Logger2.error("bind() is not called.");
            return null;
        }
        if (permissionType == PermissionType.RemoteNotification) {
            Context context = (Context) bufferPoolBuilder.context;
            return new NotificationChannelHelper(context).notificationManager.areNotificationsEnabled();
        }
        if (permissionType == PermissionType.LocalNetwork) {
            return Boolean.TRUE;
        }
        GrantCheck grantCheck = new GrantCheck(bufferPoolBuilder, 1);
        return EventBus2.isGranted(permissionType, Build.VERSION.SDK_INT, grantCheck);
    }

    /**
     * The string is only null-checked. Each callback in the holder's snapshot receives the session
     * proxy from primary, and the two methods below work the same way.
     */
    public void notifyClosed(String str) {
        str.getClass();
        Iterator it = ((List) ((CacheHolder) this.secondary).snapshot()).iterator();
        while (it.hasNext()) {
            ((CameraCaptureSession.StateCallback) it.next()).onClosed((CameraSessionProxy) this.primary);
        }
    }

    public void notifyConfigureFailed(String str) {
        str.getClass();
        Iterator it = ((List) ((CacheHolder) this.secondary).snapshot()).iterator();
        while (it.hasNext()) {
            ((CameraCaptureSession.StateCallback) it.next()).onConfigureFailed((CameraSessionProxy) this.primary);
        }
    }

    public void notifyConfigured(String str) {
        str.getClass();
        Iterator it = ((List) ((CacheHolder) this.secondary).snapshot()).iterator();
        while (it.hasNext()) {
            ((CameraCaptureSession.StateCallback) it.next()).onConfigured((CameraSessionProxy) this.primary);
        }
    }

    /**
     * Messages without a name are dropped, and missing params become an empty bundle. Events whose
     * "_o" param is "clx" go to the receiver in primary, and all others go to secondary; a null
     * receiver drops the event.
     */
    public void onMessage(int i, Bundle bundle) {
        Locale locale = Locale.US;
        String str = "Analytics listener received message. ID: " + i + ", Extras: " + bundle;
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", str, null);
        }
        String name = bundle.getString("name");
        if (name == null) {
            return;
        }
        Bundle params = bundle.getBundle("params");
        if (params == null) {
            params = new Bundle();
        }
        AnalyticsEventReceiver receiver;
        if ("clx".equals(params.getString("_o"))) {
            receiver = (BufferPoolBuilder) this.primary;
        } else {
            receiver = (SdkBridge) this.secondary;
        }
        if (receiver != null) {
            receiver.onEvent(params, name);
        }
    }

    @Override
    public final void onValue(Object value) {
        ((ReplySink) this.primary).reply(((PayloadCodec) ((ChannelHolder) ((AudioCodec) this.secondary).channel).codec).encode(value));
    }

    @Override
    public void onIndexChanged(int i) {
        String str = (String) this.primary;
        if (str != null) {
            LogHelper.info(LogHelper.VERBOSE_INSTANCE, TextJoiner.join(i, " progress ", " to ", str), null, 6);
            ProgressTask task = new ProgressTask((BridgeRegistrar) this.secondary, str, i, null, 9);
            CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, null, null, task, 3);
        }
    }

    /**
     * Both the key size and the variant must be set first, and a missing one is reported through
     * JsonErrorHelper.raise.
     */
    public SivParameters buildParameters() {
        Integer num = (Integer) this.primary;
        if (num == null) {
            JsonErrorHelper.raise("Key size is not set");
            return null;
        }
        if (((SivVariant) this.secondary) != null) {
            return new SivParameters(num, (SivVariant) this.secondary);
        }
        JsonErrorHelper.raise("Variant is not set");
        return null;
    }

    public void setKeySize(int i) throws InvalidAlgorithmParameterException {
        // Only sizes in bytes are accepted, so 16 throws, while 32, 48 and 64 are stored as an
        // Integer in primary.
        if (i != 32 && i != 48 && i != 64) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported", Integer.valueOf(i)));
        }
        this.primary = Integer.valueOf(i);
    }

    /**
     * Serialises the submitted work. getAndSet swaps a fresh sentinel into primary and returns the
     * previous tail in one atomic step, so concurrent callers each chain onto a different
     * predecessor. The new task runs through the runner's executor once that predecessor
     * completes. The next call chains onto this sentinel, which CompletionCleanup receives along
     * with the task and both futures.
     */
    public ListenableFuture submitAsync(final AsyncWork work, Executor executor) {
        executor.getClass();
        QueuedRunner runner = new QueuedRunner(RunState.NOT_RUN);
        runner.executor = executor;
        runner.owner = this;
        final TypedHolder tq = new TypedHolder(runner, work, 23);
        final EmptyLibrarySubclass sentinel = new EmptyLibrarySubclass();
        final ListenableFuture listenableFuture = (ListenableFuture) ((AtomicReference) this.primary).getAndSet(sentinel);
        final TrustedTask trustedTask = new TrustedTask();
        trustedTask.task = new CallableFutureTask(trustedTask, tq);
        listenableFuture.addListener(trustedTask, runner);
        // Callers get a wrapper whose cancellation does not propagate into the task, and cleanup
        // listens to both the wrapper and the task.
        final ListenableFuture nonCancellingFuture = FutureHelpers.nonCancellationPropagating(trustedTask);
        final CompletionCleanup cleanup = new CompletionCleanup(trustedTask, sentinel, listenableFuture, nonCancellingFuture, runner, 0);
        DirectExecutor directExecutor = DirectExecutor.INSTANCE;
        nonCancellingFuture.addListener(cleanup, directExecutor);
        trustedTask.addListener(cleanup, directExecutor);
        return nonCancellingFuture;
    }

    public PendingResult handleIntent(Intent intent) {
        // A Base64 payload is decoded into raw bytes under "rawData", and the encoded extra is
        // removed.
        String stringExtra = intent.getStringExtra("gcm.rawData64");
        if (stringExtra != null) {
            intent.putExtra("rawData", Base64.decode(stringExtra, 0));
            intent.removeExtra("gcm.rawData64");
        }
        Context context = (Context) this.primary;
        TaskExecutor executor = (TaskExecutor) this.secondary;
        boolean foreground = (intent.getFlags() & 268435456) != 0;
        // The intent is bound through bindToService only on Android O or later, when the target
        // SDK is at least 26 and the tested flag bit is clear. Every other case starts it through
        // the executor, and the start result then feeds the continuation.
        return (!(SdkChecks.isAtLeastO() && context.getApplicationInfo().targetSdkVersion >= 26) || foreground) ? PendingResults.call(executor, new ServiceStartCall(context, intent, 2)).continueWithTask(executor, new StartResultContinuation(context, intent, foreground)) : bindToService(context, intent, foreground);
    }

    public void handleTypeface(FontResult fontResult) {
        final FontCallback fontCallback = (FontCallback) this.primary;
        HandlerExecutor handlerExecutor = (HandlerExecutor) this.secondary;
        final int status = fontResult.status;
        // A status of 0 posts the typeface to the callback, and any other status posts that status
        // as a failure, both on the handler executor.
        if (status == 0) {
            Typeface typeface = fontResult.typeface;
            handlerExecutor.execute(new FontTask(fontCallback, typeface, 3));
            return;
        }
        handlerExecutor.execute(new FontFailureTask(fontCallback, status));
    }
}
