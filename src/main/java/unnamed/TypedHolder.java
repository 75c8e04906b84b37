/*
 * Packs many unrelated jobs into one object: the int kind picks the role, and the untyped primary
 * and secondary slots hold whatever that role needs. Each constructor sets kind and fills the
 * slots, and each method casts the slots to the types of one role, so calling a method on a holder
 * built for another role fails with ClassCastException. Stateful roles chain calls through the
 * slots. For the NVT4 reader, readFileDescription caches its result in secondary, and readFrame
 * refuses to run until that is set. For the AES builder, setKeySize fills primary before
 * buildKeyConfig reads it. The kind 20 holder keeps the lock table and entry pool that release
 * works on, and the kind 21 holder keeps the TextWatcherHelper that setEnabled changes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.os.BaseBundle;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Rational;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Result;

public final class TypedHolder
     implements
    TaskContinuation,
    ValueSupplier,
    MediaReaderFactory,
    ResultCallback6,
    FutureCallable,
    IndexCallback,
    SessionFactory {
    /**
     * Shared kind 1 instance whose slots hold the FloatPair (0,0) as start and (1,1) as end; the
     * static block builds it once, when the class is initialised.
     */
    public static final TypedHolder DEFAULT;
    /**
     * Role selector; among the methods only toString reads it, and every other method trusts that
     * the caller built the holder with the matching constructor.
     */
    public int kind;
    public Object primary;
    public Object secondary;

    static {
        Float one = 1.0F;
        Float zero = 0.0F;
        FloatPair start = new FloatPair(zero, zero);
        FloatPair end = new FloatPair(one, one);
        DEFAULT = new TypedHolder(start, end, 1);
    }

    /**
     * Detects the development platform for kind 19: primary ends up as "Unity" or "Flutter" or
     * null, and secondary holds the Unity version string or null.
     */
    public TypedHolder(TaggedHolder x) {
        this.kind = 19;
        Context context = (Context) x.primary;
        // A nonzero resource id means the Unity version string resource exists; its value becomes
        // secondary, and the Flutter probe is skipped.
        int i = ResourceUtils.getResourceId(context, "com.google.firebase.crashlytics.unity_version", "string");
        if (i != 0) {
            primary = "Unity";
            String string = context.getResources().getString(i);
            secondary = string;
            String p = CaptureSessionUtils.join("Unity Editor version is: ", string);

            // Level 2 is Log.VERBOSE, so the version line is written only when verbose logging is
            // enabled for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", p, null);
            }
            return;
        }

        // The asset is opened only to test whether it exists and is closed at once; an IOException
        // means no Flutter asset, so both slots are cleared.
        if (context.getAssets() != null) {
            try {
                InputStream open = context.getAssets().open("flutter_assets/NOTICES.Z");
                if (open != null) {
                    open.close();
                }
            } catch (IOException ignored) {
                this.primary = null;
                this.secondary = null;
                return;
            }
            primary = "Flutter";
            secondary = null;
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null);
            }
            return;
        }
        // Without an asset manager neither platform can be detected, so both slots stay null.
        primary = null;
        secondary = null;
    }

    /**
     * Flattens an access token into a string-keyed map; each Date is turned into epoch
     * milliseconds through getTime, so those date fields must be non-null, and the permission sets
     * are copied into new ArrayLists.
     */
    public static HashMap accessTokenToMap(AccessTokenData accessToken) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", accessToken.token);
        hashMap.put("userId", accessToken.userId);
        hashMap.put("expires", Long.valueOf(accessToken.expires.getTime()));
        hashMap.put("applicationId", accessToken.applicationId);
        hashMap.put("lastRefresh", Long.valueOf(accessToken.lastRefresh.getTime()));
        hashMap.put("isExpired", Boolean.valueOf(accessToken.isExpired()));
        hashMap.put("grantedPermissions", new ArrayList(accessToken.permissions));
        hashMap.put("declinedPermissions", new ArrayList(accessToken.declinedPermissions));
        hashMap.put("dataAccessExpirationTime", Long.valueOf(accessToken.dataAccessExpirationTime.getTime()));
        // The authentication token is added only when the current provider instance holds a
        // record; otherwise the key is absent rather than mapped to null.
        AuthTokenRecord authToken = (AuthTokenRecord) AuthTokenManager.provider.getInstance().currentToken;
        if (authToken != null) {
            hashMap.put("authenticationToken", authToken.token);
        }
        return hashMap;
    }

    /**
     * Success callback for a role with an InputBufferRequest in primary and a BufferOwner in
     * secondary; the request leaves the provider's pending set, just as onError removes it before
     * reporting.
     */
    @Override
    public void onSuccess(Object obj) {
        BufferOwner owner = (BufferOwner) this.secondary;
        InputBufferRequest request = (InputBufferRequest) this.primary;

        BufferProvider provider = owner.provider;
        provider.pendingRequests.remove(request);
    }

    /**
     * Delegates session creation to the factory in primary and wraps the result with the List from
     * secondary and a false flag, the same way newEmptySession does.
     */
    @Override
    public SessionHandle newSession(SessionRequest request, SessionOptions options) {
        return new TaggedHolder(((SessionFactory) this.primary).newSession(request, options), (List) this.secondary, false);
    }

    @Override
    public void onIndexChanged(int i) {
        // Each index change starts its own IndexChangeTask, which carries the module, the string
        // from secondary and the new index.
        IndexChangeTask task = new IndexChangeTask((NativeBridgeModule) this.primary, (String) this.secondary, i, null, 4);
        CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, null, null, task, 3);
    }

    /**
     * Run-once gate: compareAndSet from NOT_RUN to STARTED succeeds for exactly one caller, who
     * runs the callable in secondary; every later caller gets a cancelled future instead.
     */
    @Override
    public ListenableFuture call() {
        AtomicReference guard = (RunOnceGuard) this.primary;
        int serial = RunOnceGuard.serial;
        if (guard.compareAndSet(RunState.NOT_RUN, RunState.STARTED)) {
            return ((FutureCallable) this.secondary).call();
        }
        // The shared cancelled instance is reused when present, and a new one is made only if it
        // is null.
        CancelledFuture future = CancelledFuture.INSTANCE;
        if (future != null) {
            return future;
        }
        return new CancelledFuture();
    }

    @Override
    public MediaReader createDelegate() {
        return new DefaultMediaReader((Context) this.primary, ((HttpMediaReaderFactory) this.secondary).createDelegate());
    }

    @Override
    public SessionHandle newEmptySession() {
        return new TaggedHolder(((SessionFactory) this.primary).newEmptySession(), (List) this.secondary, false);
    }

    /**
     * Synchronized on the holder; connect(0L) is called only when the LinkedHashSet in primary,
     * which is the same set given to UpdateConnection in the kind 14 constructor, has entries.
     */
    public synchronized void flushPending() {
        if (!((LinkedHashSet) this.primary).isEmpty()) {
            ((UpdateConnection) this.secondary).connect(0L);
        }
    }

    @Override
    public void onError(Throwable error) {
        BufferOwner owner = (BufferOwner) this.secondary;
        InputBufferRequest request = (InputBufferRequest) this.primary;

        BufferProvider provider = owner.provider;
        provider.pendingRequests.remove(request);
        // Codec exceptions are reported with code 1 and any other throwable with code 0; in both
        // cases the pending request has already been removed.
        if (error instanceof MediaCodec.CodecException) {
            Throwable codecError = error;
            provider.reportError(codecError.getMessage(), 1, codecError);
            return;
        }
        provider.reportError(error.getMessage(), 0, error);
    }

    /**
     * Supplies audio settings: source 5, format 2 and one channel are fixed, and only the sample
     * rates depend on the Rational in secondary.
     */
    @Override
    public Object get() {
        ((AudioSourceSpec) this.primary).getClass();
        CameraLog.debug("AudioConfigUtil", "Using default AUDIO source: 5");
        CameraLog.debug("AudioConfigUtil", "Using default AUDIO source format: 2");
        CameraLog.debug("DefAudioResolver", "Using fallback AUDIO channel count: 1");

        // Requests 44100 Hz for one channel; the resolver returns separate capture and encode
        // rates, and those are stored in the store and listeners fields.
        SampleRates rates = SampleRateResolver.resolve(44100, 1, (Rational) this.secondary);
        int i = rates.captureRate;
        int i2 = rates.encodeRate;

        CameraLog.debug("DefAudioResolver", "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " + i + "Hz. Encode sample rate: " + i2 + "Hz.");

        List defaults = AudioDefaults.values;
        MessagingEngine settings = new MessagingEngine(2);
        settings.state = -1;
        settings.store = -1;
        settings.listeners = -1;
        settings.queue = -1;
        settings.codec = -1;
        settings.state = 5;
        settings.codec = 2;
        settings.queue = 1;
        settings.store = i;
        settings.listeners = i2;

        return settings.buildSettings();
    }

    /**
     * Needs setKeySize to have filled primary and an AesVariant in secondary; if either is
     * missing, fail is called and null is returned.
     */
    public AesKeyConfig buildKeyConfig() {
        Integer num = (Integer) this.primary;
        if (num == null) {
            JsonErrorHelper.fail("Key size is not set");
            return null;
        }
        if (this.secondary != null) {
            return new AesKeyConfig(num, (AesVariant) this.secondary);
        }
        JsonErrorHelper.fail("Variant is not set");
        return null;
    }

    public void clear() {
        this.primary = null;
        this.secondary = null;
    }

    public void close() {
        ((SpeedCounter) this.primary).close();
    }

    public boolean isSet(int i) {
        FlagSet flagSet = (FlagSet) this.primary;
        return flagSet.flags.get(i);
    }

    /**
     * Reads the metadata of the service whose class is held by the ComponentHolder in secondary;
     * flag 128 is PackageManager.GET_META_DATA, without which metaData would not be filled.
     */
    public ArrayList discoverRegistrars() {
        ArrayList registrars = new ArrayList();
        ComponentHolder componentDiscover = (ComponentHolder) this.secondary;
        Context context = (Context) this.primary;
        Class component = (Class) componentDiscover.value;
        BaseBundle metaData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.");
            } else {
                ServiceInfo serviceInfo =
                    packageManager.getServiceInfo(
                        new ComponentName(context, component), 128);
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", component + " has no service info.");
                } else {
                    metaData = serviceInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ComponentDiscovery", "Application info not found.");
        }
        List<String> list;
        // A missing PackageManager, missing service info or NameNotFoundException all leave
        // metaData null, so the method returns an empty list instead of throwing.
        if (metaData == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
            list = (List<String>) Collections.EMPTY_LIST;
        } else {
            ArrayList<String> names = new ArrayList<>();
            list = names;
            for (String key : metaData.keySet()) {
                // registrar entries are keyed by their class name behind the prefix
                if ("com.google.firebase.components.ComponentRegistrar".equals(metaData.get(key))
                        && key.startsWith("com.google.firebase.components:")) {
                    // The prefix "com.google.firebase.components:" is 31 characters long, so
                    // substring(31) keeps only the class name after it.
                    names.add(key.substring(31));
                }
            }
        }
        // Each discovered class name becomes a RegistrarEntry with 0, in the metadata key order.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            registrars.add(new RegistrarEntry(iterator.next(), 0));
        }
        return registrars;
    }

    /**
     * A NumberKeyListener or an already wrapped listener is returned unchanged and null stays
     * null; any other listener is wrapped once, so wrapping never nests.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        ComponentHolder holder = (ComponentHolder) this.secondary;
        ((TypedHolder) holder.value).getClass();
        return keyListener instanceof WrappedKeyListener ? keyListener : keyListener == null ? null : keyListener instanceof NumberKeyListener ? keyListener : new WrappedKeyListener(keyListener);
    }

    /**
     * PCM chunks go straight to the engine in secondary; raw chunks are converted first; any other
     * chunk type is reported as unsupported with its simple class name.
     */
    public void appendFrame(AudioChunk chunk) {
        MessagingEngine engine = (MessagingEngine) this.secondary;
        if (chunk instanceof PcmChunk) {
            engine.processFrame(chunk);
            return;
        } else if (chunk instanceof RawAudioChunk) {
            engine.processFrame(RequestAuth.convert((RawAudioChunk) chunk));
            return;
        } else {
            CameraErrors.unsupported(Formats.join3("Unsupported audio frame type: ", ClassReflection.of(chunk.getClass()).simpleName(), "!"));
            return;
        }
     }

    public void loadAttributes(AttributeSet attributeSet, int i) {
        EditText editText = (EditText) this.primary;
        // Attribute index 14 of the EDIT_TEXT styleable defaults to true when absent; recycle sits
        // in finally so the TypedArray is released even if reading throws.
        TypedArray typedArray = editText.getContext().obtainStyledAttributes(attributeSet, StyleableIds.EDIT_TEXT, i, 0);
        boolean enabled;
        try {
            enabled = typedArray.hasValue(14) ? typedArray.getBoolean(14, true) : true;
        } finally {
            typedArray.recycle();
        }
        setEnabled(enabled);
    }

    /**
     * A null connection stays null and an existing WrappedInputConnection is returned as is; any
     * other connection is wrapped together with the EditText held by the owner holder.
     */
    public WrappedInputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        ComponentHolder holder = (ComponentHolder) this.secondary;

        InputConnection inputConnection2 = inputConnection;
        if (inputConnection == null){
            holder.getClass();
            inputConnection2 = null;
        }
        else {
            TypedHolder owner = (TypedHolder) holder.value;
            owner.getClass();
            boolean z = inputConnection instanceof WrappedInputConnection;
            inputConnection2 = inputConnection;
            if (!z) {
                inputConnection2 = new WrappedInputConnection(editorInfo, inputConnection, (EditText) owner.primary);
            }
        }
        return (WrappedInputConnection) inputConnection2;
    }

    /**
     * Logs the product query result, warns once per unfetched product, then resumes the
     * continuation in secondary: with NoItems when the code is nonzero, otherwise with the fetched
     * list.
     */
    public void onQueryResult(QueryResult graphRequest, StreamSettings graphResponse) {
        ResumableCall continuation = (ResumableCall) this.secondary;
        graphRequest.getClass();

        TaggedLogger logger = BillingUtils.logger();
        String str = (String) primary;
        List list = (List) graphResponse.fetched;
        int size = list.size();
        List list2 = (List) graphResponse.unfetched;
        int size2 = list2.size();
        StringBuilder sb = Formats.builder(graphRequest.code, "Product: query ", str, " products, code=", ", ");
        Log2.appendCounts(size, size2, " fetched, ", " unfetched, msg=", sb);
        TaggedLogger.logInfo(logger, sb.append(graphRequest.message).append(".").toString());
        Iterator it = list2.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i2 = i + 1;
            // i counts from zero, so it turns negative only after int overflow; the helper is then
            // called to throw before any item is logged with a wrong index.
            if (i < 0) {
                ListFactory.throwIndexOverflow();
                throw null;
            }
            UnfetchedProduct product = (UnfetchedProduct) next;

            TaggedLogger itemLogger = BillingUtils.logger();
            int size3 = list2.size();
            String str2 = product.productId;
            String str3 = product.productType;
            int i3 = product.status;
            // Status 2, 3 and 4 have fixed labels; any other status, for example 7, gets a label
            // built from "UNKNOWN_" and the number.
            String str4 = i3 == 2 ? "INVALID_PRODUCT_ID_FORMAT" : i3 == 3 ? "PRODUCT_NOT_FOUND" : i3 == 4 ? "NO_ELIGIBLE_OFFER" : Formats.labeled(i3, "UNKNOWN_");
            StringBuilder p = CaptureSessionUtils.startBuilder(i, "Product: Unfetched [", size3, "/", "] id=");
            CaptureSessionUtils.appendParts(p, str2, ", type=", str3, ", state=");
            p.append(i3);
            p.append("/");
            p.append(str4);
            p.append("!");
            TaggedLogger.logWarning(itemLogger, p.toString());
            i = i2;
        }
        if (graphRequest.code != 0) {
            TaggedLogger.logError(BillingUtils.logger(), "Product: Query product details failed: responseCode=" + graphRequest.code + ", message: " + graphRequest.message);
            continuation.resumeWith(Result.constructor_impl(NoItems.INSTANCE));
            return;
        }
        continuation.resumeWith(Result.constructor_impl(list));
    }

    /**
     * Parses the NVT4 header once and caches it in secondary, so repeated calls return the cached
     * object without reading from the stream again.
     */
    public NvtFileDescription readFileDescription() {
        SpeedCounter counter = (SpeedCounter) this.primary;
        NvtFileDescription nvtFileDescription = (NvtFileDescription) this.secondary;
        if (nvtFileDescription != null) {
            return nvtFileDescription;
        }
        byte[] buf = new byte[4];
        int size = counter.readSafe(4, buf);
        byte[] buf2 = NvtConstants.MAGIC;
        // Fewer than four bytes, or four bytes that differ from the magic, mean the stream is not
        // NVT4 and an illegal state is reported.
        if (size != 4 || !Arrays.equals(buf, buf2)) {
            ErrorReporter.illegalState(Formats.join3("This file is not an NVT4 file: ", (String) counter.primary, "."));
            return null;
        }
        // the header text ends after three consecutive line feeds
        int closeTagNum = 0;
        while (true) {
            Byte bValue = counter.readByte();
            if (bValue != null) {
                byte byteValue = bValue.byteValue();
                // copyOf returns a new array, so NvtConstants.MAGIC itself is never changed; buf2
                // grows by one byte per read and keeps the magic at its front.
                buf2 = (byte[]) Arrays.copyOf(buf2, buf2.length + 1);
                buf2[buf2.length - 1] = byteValue;
                // Byte 10 is a line feed, and any other byte resets the count, so only an unbroken
                // run ends the header: "x\n\n\n" stops after the third line feed, while "\n\na\n"
                // does not stop.
                if (bValue.byteValue() == 10) {
                    closeTagNum += 1;
                } else {
                    closeTagNum = 0;
                }
            }
            if (bValue == null || closeTagNum >= 3) {
                break;
            }
        }
        // The decoded text includes the four magic bytes that lead buf2, and the first block's
        // name line therefore starts with them.
        String str4 = StringMatcher.decode(buf2);

        String tag = "NVT4 File Desc:\n".concat(str4);
        String name = ClassReflection.of(TypedHolder.class).simpleName();

        LogHelper.verbose(2, tag, name);
        ArrayList trackDescriptions = new ArrayList();
        // Blank lines separate blocks; in each block the first line is the track name and the
        // lines containing '=' become key/value pairs.
        Iterator blocks = StringUtils.split(str4, new String[]{"\n\n"}, 0, 6).iterator();
        while (blocks.hasNext()) {

            List list = StringUtils.split((String) blocks.next(), new String[]{"\n"}, 0, 6);

            if (list.size() > 1) {
                String str6 = (String) ListUtils.first(list);
                ArrayList contains = new ArrayList();
                for (Object obj : list) {

                    if (StringUtils.contains((String) obj, "=", false)) {
                        contains.add(obj);
                    }
                }

                ArrayList tagList = new ArrayList(CollectionSizeMapper.sizeOrDefault(contains, 10));
                Iterator it5 = contains.iterator();
                while (it5.hasNext()) {
                    Object next = it5.next();

                    List tag2 = StringUtils.split((String) next, new String[]{"="}, 0, 6);
                    tagList.add(tag2);
                }
                ArrayList contains2 = new ArrayList();
                for (Object obj2 : tagList) {

                    if (((List) obj2).size() > 1) {
                        contains2.add(obj2);
                    }
                }

                int capacity = CollectionCapacity.forSize(CollectionSizeMapper.sizeOrDefault(contains2, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map linkedHashMap = new LinkedHashMap(capacity);
                Iterator it8 = contains2.iterator();
                while (it8.hasNext()) {
                    Object obj3 = it8.next();

                    List list2 = (List) obj3;
                    // Only the first two parts of a split line are kept, so "a=b=c" maps a to b; a
                    // repeated key keeps its latest value but its first insertion position.
                    linkedHashMap.put(list2.get(0), list2.get(1));
                }

                // A block is kept only when it has a non-empty name and at least one pair; a block
                // of one line is dropped earlier by the size check.
                if (str6.length() > 0 && !linkedHashMap.isEmpty()) {
                    Object obj5 = new TrackDescription(str6, linkedHashMap);
                    trackDescriptions.add(obj5);
                }
            }
        }
        // buf2.length equals the bytes consumed so far (magic plus header): 4 magic bytes and 60
        // header bytes give 64.
        NvtFileDescription nvtFileDescription2 = new NvtFileDescription(buf2.length, trackDescriptions);
        this.secondary = nvtFileDescription2;
        return nvtFileDescription2;
    }

    /**
     * Reads one frame laid out as a stream id byte, a variable-length pts, a variable-length
     * payload length and then the payload; null means end of stream or an error.
     */
    public NvtFrame readFrame() {
        SpeedCounter counter = (SpeedCounter) this.primary;
        NvtFileDescription readFileDescription = (NvtFileDescription) this.secondary;
        if (readFileDescription == null) {
            ErrorReporter.illegalState("Please read the FileDescription first.");
            return null;
        }
        try {
            Byte bValue = counter.readByte();
            if (bValue != null) {
                byte streamId = bValue.byteValue();
                // counter.count is captured before each varint is read, and the two positions are
                // used only for the log line.
                int ptsOffset = counter.count;
                ArrayList tagList = new ArrayList();
                // variable-length value: bytes with the high bit set continue it
                int more;
                do {
                    Byte b2 = counter.readByte();
                    if (b2 == null) {
                        throw new IllegalStateException("End of stream reached");
                    }
                    byte bValue3 = b2.byteValue();
                    more = bValue3 & 0x80;
                    if (more == 0) {
                        // Continuation bytes are stored with their high bit intact and the final
                        // byte with it cleared: 0x85 then 0x03 give the list [0x85, 0x03], and the
                        // loop stops at 0x03.
                        tagList.add(Byte.valueOf((byte) (bValue3 & 0x7f)));
                    } else {
                        tagList.add(b2);
                    }
                } while (more == 128);
                long pts = Buffers.decodeVarint(tagList);
                int payloadLenByte = counter.count;
                ArrayList tagList3 = new ArrayList();
                int more2;
                do {
                    Byte b4 = counter.readByte();
                    if (b4 == null) {
                        throw new IllegalStateException("End of stream reached");
                    }
                    byte bValue4 = b4.byteValue();
                    more2 = bValue4 & 0x80;
                    if (more2 == 0) {
                        tagList3.add(Byte.valueOf((byte) (bValue4 & 0x7f)));
                    } else {
                        tagList3.add(b4);
                    }
                } while (more2 == 128);
                long payloadLenValue = Buffers.decodeVarint(tagList3);
                int payloadLen = (int) payloadLenValue;
                StringBuilder sb = new StringBuilder();
                sb.append("streamId:");
                sb.append((int) streamId);
                sb.append(", ptsByte:(");
                sb.append(ptsOffset);
                sb.append(", ");
                sb.append(pts);
                sb.append("), payloadLenByte:(");
                sb.append(payloadLenByte);
                sb.append(", ");
                sb.append(payloadLen);
                sb.append(")");
                LogHelper.print(6, sb.toString(), null);
                // A length that does not fit in an int is rejected: 4294967301 casts to 5, which
                // differs from the decoded value, and negative casts are rejected as well.
                if (payloadLen < 0 || payloadLen != payloadLenValue) {
                    LogHelper.error(6, null, "The payload length does not match the actual length.", null);
                    return null;
                }
                // A short read makes readPayload return null, so a truncated payload is reported
                // with the same message as a length mismatch.
                byte[] buf = readPayload(counter, payloadLen);
                if (buf == null) {
                    LogHelper.error(6, null, "The payload length does not match the actual length.", null);
                    return null;
                }
                return new NvtFrame(pts, streamId, buf);
            }
            return null;
        } catch (Throwable e) {
            Log2.log(TypedHolder.class, CaptureSessionUtils.join("Error reading file frame. cauase: ", e.getMessage()), null, 2);
            return null;
        }
    }

    /**
     * Copies exactly length bytes in chunks of at most 65536: 150000 bytes are read as 65536,
     * 65536 and 18928, and a new buffer is allocated only for the smaller last chunk.
     */
    private static byte[] readPayload(SpeedCounter counter, int length) {
        int chunkSize = Math.min(length, 65536);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        // A length of 0 skips the loop and returns an empty array; any short read aborts and
        // returns null.
        while (remaining > 0) {
            int n = Math.min(remaining, chunkSize);
            if (n != chunk.length) {
                chunk = new byte[n];
            }
            if (counter.readSafe(n, chunk) != n) {
                return null;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * o must be a non-null Boolean because it is unboxed. False deletes the cached crash files and
     * completes unsentReports. True sets the report action result and continues the task in
     * primary on the worker executor.
     */
    @Override
    public PendingTask then(Object o) {
        Boolean bool = (Boolean) o;
        CrashController controller = (CrashController) this.secondary;

        if (!bool) {
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null);
            }
            AudioBuffer fileStore = controller.fileStore;
            CrashFileFilter filter = CrashController.CRASH_FILE_FILTER;
            // In the root directory only files matching the crash file filter are deleted, but
            // every file in the reports, priority and native report directories is deleted.
            for (File file : (List<File>) AudioBuffer.toList(((File) fileStore.rootDir).listFiles(filter))) {
                file.delete();
            }

            AudioBuffer reports = controller.reporting.store.files;

            FileCleaner.deleteAll(AudioBuffer.toList(((File) reports.reportsDir).listFiles()));
            FileCleaner.deleteAll(AudioBuffer.toList(((File) reports.priorityReportsDir).listFiles()));
            FileCleaner.deleteAll(AudioBuffer.toList(((File) reports.nativeReportsDir).listFiles()));
            controller.unsentReports.setResult(null);
            return PendingTasks.forResult(null);
        }
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null);
        }
        boolean booleanValue = bool;
        SignalChannel channel = controller.dataCollection;
        // Setting the report action result before continuing lets anything waiting on that task go
        // ahead before SdkBridge runs on success.
        if (booleanValue) {
            ((TaskSource) channel.reportAction).setResult(null);
            return ((PendingTask) this.primary).continueOnSuccess((TaskExecutor) controller.worker.executor, new SdkBridge(this, 8));
        }
        channel.getClass();
        ErrorReporter.illegalState("An invalid data collection token was used.");
        return null;
    }

    @Override
    public String toString() {
        // Only kind 23 delegates to the callable in secondary; every other kind falls back to
        // Object's default text.
        switch (this.kind) {
            case 23:
                FutureCallable callable = (FutureCallable) this.secondary;
                return callable.toString();
        }
        return super.toString();
    }

    /**
     * Counts down a per-key lock entry in the map from the kind 20 constructor while holding the
     * holder's monitor, and unlocks the entry's own lock only after that bookkeeping is done.
     */
    public void release(String str) {
        LockedCounter entry;

        synchronized (this) {
            Object found = ((HashMap) this.primary).get(str);
            Checks.notNull(found, "Argument must not be null");
            entry = (LockedCounter) found;
            int i2 = entry.count;
            // A count below 1 means the key is released more often than it was taken, and this
            // throws with the key and the count.
            if (i2 < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + str + ", interestedThreads: " + entry.count);
            }
            int i3 = i2 - 1;
            entry.count = i3;
            // The entry leaves the map only when its count reaches zero: a count of 2 becomes 1
            // and the entry stays, while a count of 1 becomes 0 and the entry is removed.
            if (i3 == 0) {
                LockedCounter removed = (LockedCounter) ((HashMap) this.primary).remove(str);
                if (!removed.equals(entry)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + entry + ", but actually removed: " + removed + ", safeKey: " + str);
                }
                ServiceRouter pool = (ServiceRouter) this.secondary;
                synchronized ((ArrayDeque) pool.delegate) {
                    // The removed entry goes back to the pool queue only while that queue holds
                    // fewer than 10 entries; beyond that it is dropped.
                    if (((ArrayDeque) pool.delegate).size() < 10) {
                        ((ArrayDeque) pool.delegate).offer(removed);
                    }
                }
            }
        }

        entry.lock.unlock();
    }

    /**
     * Works only when the ComponentHolder's value is a holder whose secondary is a
     * TextWatcherHelper, as the kind 21 constructor sets up; an unchanged value does nothing.
     */
    public void setEnabled(boolean z) {
        TextWatcherHelper watcher = (TextWatcherHelper) ((TypedHolder) ((ComponentHolder) this.secondary).value).secondary;
        if (watcher.enabled != z) {
            if (watcher.initCallback != null) {
                TextProcessor processor = TextProcessor.get();
                InitCallback callback = watcher.initCallback;
                processor.getClass();
                NullChecks.require(callback, "initCallback cannot be null");
                // The callback is removed under the processor's write lock, and this happens on
                // any change of state, whether enabling or disabling.
                ReentrantReadWriteLock lock = processor.lock;
                ((ReadWriteLock) lock).writeLock().lock();
                try {
                    processor.callbacks.remove(callback);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }
            watcher.enabled = z;
            // Only enabling refreshes the EditText, using the processor's current load state;
            // disabling just clears the flag.
            if (z) {
                TextWatcherHelper.update(watcher.editText, TextProcessor.get().getLoadState());
            }
        }
    }

    public void setKeySize(int i) throws InvalidAlgorithmParameterException {
        // Only 16 and 32 bytes are accepted; 24, for example, throws, and primary keeps its
        // earlier value.
        if (i == 16 || i == 32) {
            this.primary = Integer.valueOf(i);
            return;
        }
        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", new Object[] {Integer.valueOf(i)}));
    }

    public void setContentPadding(int i, int i2, int i3, int i4) {
        CardView cardView = (CardView) this.secondary;
        // The requested padding is stored in y, while the view gets the request plus the insets in
        // x: a requested left of 4 with an inset of 2 applies 6.
        cardView.y.set(i, i2, i3, i4);
        Rect padding = cardView.x;

        CardView.a(
            cardView,
            i + padding.left,
            i2 + padding.top,
            i3 + padding.right,
            i4 + padding.bottom
        );
     }

    public TrackOutputSink getTrackOutput(int trackType) {
        ChunkTrackOutput trackOutput;

        // primary and secondary are parallel arrays of track types and outputs: types {1, 2} with
        // trackType 2 return the second output, and the first match wins.
        for (int i = 0; i < ((int[]) this.primary).length; i++) {
            int result = ((int[]) this.primary)[i];
            if (trackType == result) {
                trackOutput = ((ChunkTrackOutput[]) this.secondary)[i];
                return trackOutput;
            }
        }

        // An unmatched type still gets a sink, a DiscardingTrackOutput, after a warning, so the
        // method never returns null.
        MediaLog.warn("BaseMediaChunkOutput", "Unmatched track of type: " + trackType);
        return new DiscardingTrackOutput();
    }

    /**
     * Sets only kind; both slots stay null.
     */
    public TypedHolder(int i, boolean z) {
        kind = i;
    }

    public TypedHolder(Object o, Object o1, int i) {
        kind = i;
        primary = o;
        secondary = o1;
    }

    /**
     * Kind 5 keeps the handler in primary and the name in secondary.
     */
    public TypedHolder(String name, ChannelHandler handler, ChannelOptions options) {
        kind = 5;
        this.secondary = name;
        this.primary = handler;
    }

    /**
     * Kind 25: getClass rejects a null store with NullPointerException, and secondary starts as an
     * empty LinkedHashMap.
     */
    public TypedHolder(EntryStore store) {
        kind = 25;
        store.getClass();
        this.primary = store;
        secondary = new LinkedHashMap<>();
    }

    /**
     * Kind 2: the engine's listener field points back at this holder through EncoderCallback, and
     * the engine is configured to turn PCM_S16LE input into AAC output with the AAC_LC profile
     * value, passing i on.
     */
    public TypedHolder(String s, int i, EncoderListener listener) {
        kind = 2;
        this.primary = listener;
        MessagingEngine engine = new MessagingEngine(s);
        secondary = engine;
        engine.listeners = new EncoderCallback(this);
        engine.configure(new AudioEncoderConfig(AudioFormatType.PCM_S16LE, AudioFormatType.AAC, i, 1, AacProfile.AAC_LC.getValue()));
    }

    /**
     * Kind 0 holds the SpeedCounter that readFileDescription, readFrame and close work on;
     * secondary stays null until the description has been read.
     */
    public TypedHolder(String s) {
        kind = 0;
        s.getClass();
        primary = new SpeedCounter(s, false);
    }

    /**
     * Kind 7 supplies the spec and the Rational that get() reads.
     */
    public TypedHolder(AudioSourceSpec spec, Rational rational) {
        kind = 7;
        spec.getClass();
        this.primary = spec;
        this.secondary = rational;
    }

    public TypedHolder(EditText editText, int i) {
        kind = i;
        switch (i) {
            // Kind 21 attaches a TextWatcherHelper to the EditText and installs the shared
            // editable factory; any other kind wraps the EditText in a ComponentHolder instead.
            case 21:
                {
                    this.primary = editText;
                    TextWatcherHelper watcher = new TextWatcherHelper(editText);
                    secondary = watcher;
                    editText.addTextChangedListener(watcher);
                    // The check is made both outside and inside the lock, so the factory is
                    // created only once even when several EditTexts are built at the same time;
                    // instance is published only after watcherClass has been looked up.
                    if (WatchingEditableFactory.instance == null) {
                        Object lock = WatchingEditableFactory.LOCK;
                        synchronized (lock) {
                            if (WatchingEditableFactory.instance == null) {
                                WatchingEditableFactory factory = new WatchingEditableFactory();
                                try {
                                    WatchingEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                            WatchingEditableFactory.class.getClassLoader());
                                } catch (Throwable e) {
                                    // the watcher class is optional
                                }
                                WatchingEditableFactory.instance = factory;
                            }
                        }
                    }
                    editText.setEditableFactory(WatchingEditableFactory.instance);
                    return;
                }
            default:
                this.primary = editText;
                secondary = new ComponentHolder(editText);
                return;
        }
    }

    /**
     * Kind 14: the same LinkedHashSet is given to UpdateConnection and read by flushPending, so
     * both see the same entries.
     */
    public TypedHolder(AppHandle app, InstallationsHandle installations, FetchHandler fetchHandler, CacheClient cacheClient, Context context, MetadataClient metadataClient, ScheduledExecutorService service) {
        kind = 14;
        LinkedHashSet set = new LinkedHashSet<>();
        primary = set;
        secondary = new UpdateConnection(app, installations, fetchHandler, cacheClient, context, set, metadataClient, service);
    }

    public TypedHolder(Context context) {
        // Uses an HttpMediaReaderFactory built with 0 as the default delegate factory.
        this(context, new HttpMediaReaderFactory(0));
    }

    public TypedHolder(Context context, HttpMediaReaderFactory factory) {
        kind = 18;
        // Only the application context is kept, so the context passed in is not itself stored.
        primary = context.getApplicationContext();
        this.secondary = factory;
    }

    /**
     * Unlike the three-argument constructor, o goes to secondary and o1 to primary.
     */
    public TypedHolder(int i, Object o, Object o1, boolean z) {
        kind = i;
        secondary = o;
        primary = o1;
    }

    public TypedHolder(SourceProvider provider, SourceConfig config) {
        kind = 10;
        provider.getClass();
        this.primary = provider;
        this.secondary = config;
    }

    /**
     * Kind 4 copies, in flag order, the FlagEntry for every key present in flagSet.flags; a key
     * with no entry in array throws NullPointerException through getClass.
     */
    public TypedHolder(FlagSet flagSet, SparseArray array) {
        kind = 4;
        this.primary = flagSet;
        SparseBooleanArray flags = flagSet.flags;
        SparseArray copy = new SparseArray<>(flags.size());
        for (int i = 0; i < flags.size(); i++) {
            IndexChecks.checkIndex(i, flags.size());
            int keyAt = flags.keyAt(i);
            FlagEntry entry = (FlagEntry) array.get(keyAt);
            entry.getClass();
            copy.append(keyAt, entry);
        }
        secondary = copy;
    }

    public TypedHolder(ServiceContext serviceContext) {
        kind = 28;
        this.primary = serviceContext;
        secondary = "com.google.firebase.messaging.FirebaseMessaging";
    }

    /**
     * Kind 16 pairs the CryptoInfo with a Pattern of (0, 0).
     */
    public TypedHolder(MediaCodec.CryptoInfo cryptoInfo) {
        kind = 16;
        this.primary = cryptoInfo;
        secondary = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public TypedHolder(int i) {
        this.kind = i;
        switch (i) {
            // Kind 20 gives release its key-to-entry map and the pool of spare entries.
            case 20:
                primary = new HashMap<>();
                secondary = new ServiceRouter(6);
                return;
            case 26:
                {
                    LoginController controller = LoginController.getInstance();
                    primary = controller;
                    CallbackRegistry registry = new CallbackRegistry();
                    ResultDispatcher dispatcher = new ResultDispatcher(registry);
                    secondary = dispatcher;
                    // Kind 26 registers a login result callback in the dispatcher's registry under
                    // the Login request code, so results for that code reach the controller.
                    int toRequestCode = RequestCodes.Login.toRequestCode();
                    LoginResultCallback callback = new LoginResultCallback(controller, dispatcher);
                    Integer integer = toRequestCode;
                    registry.callbacks.put(integer, callback);
                    return;
                }
            default:
                // Every other kind holds the empty singletons.
                primary = EmptyEntry.INSTANCE;
                secondary = EmptyEntries.INSTANCE;
                return;
        }
    }

    /**
     * Kind 12 keeps the card in secondary for setContentPadding; primary stays null.
     */
    public TypedHolder(CardView cardView) {
        kind = 12;
        this.secondary = cardView;
    }

}
