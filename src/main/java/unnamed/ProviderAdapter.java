/*
 * Implements many single-method interfaces at once: executor shutdown, proto message
 * serialization, codec name ranking, a five-value format match, a stream extractor factory, key
 * parsing and primitive creation, an elapsed-time clock and a task completion listener. Only
 * onComplete reads the kind field, which decides which variant flag goes to FcmTokenRefresh. The
 * static helpers return platform constants or classes, cast values, or throw, most of them after
 * building a message from their arguments.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.GeneralSecurityException;
import java.util.concurrent.ExecutorService;

public final class ProviderAdapter implements ExecutorCloser, ByteSerializer, CodecRanker, CodecMatcher, StreamProvider, KeyParser, KeyFactory, Clock2, TaskCompletionListener {
    /**
     * Read only by onComplete: 23 passes variant 1 to FcmTokenRefresh, and any other value passes
     * 0.
     */
    public final int kind;

    public ProviderAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Unchecked cast; a value of any other type throws ClassCastException.
     */
    public static MeasurementManager asMeasurementManager(Object value) {
        return (MeasurementManager) value;
    }

    /**
     * Bitmap.Config.HARDWARE exists only from API level 26, so call this only on such devices.
     */
    public static Bitmap.Config hardwareConfig() {
        return Bitmap.Config.HARDWARE;
    }

    /**
     * PerformancePoint exists only from API level 29, so call this only on such devices.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint asPerformancePoint(Object value) {
        return (MediaCodecInfo.VideoCapabilities.PerformancePoint) value;
    }

    public static Class measurementManagerClass() {
        return MeasurementManager.class;
    }

    public static LinkOption noFollowLinks() {
        return LinkOption.NOFOLLOW_LINKS;
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    /**
     * e.g. index 2 gives the message "Source subfield 2 is present but null: " followed by the
     * source's string form.
     */
    public static void throwNullSubfield(int index, Object source) {
        String message = "Source subfield " + index + " is present but null: " + source;
        throw new IllegalStateException(message);
    }

    /**
     * The helpers append their arguments straight after the prefix with no separator, so prefix
     * "size " and number 5 give "size 5".
     */
    public static void throwIllegalArgumentWithNumber(int number, String prefix) {
        String message = new StringBuilder(prefix).append(number).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithPair(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    /**
     * Appends to the caller's own builder, so that builder is left changed even though the method
     * never returns.
     */
    public static void throwIllegalArgumentFromBuilder(Object first, Object second, StringBuilder builder) {
        builder.append(first);
        builder.append(second);
        String message = builder.toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateWithFour(String prefix, Object first, Object second, Object third, Object fourth) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString();
        throw new IllegalStateException(message);
    }

    public static void throwRuntime(StringBuilder builder, Object value) {
        builder.append(value);
        String message = builder.toString();
        throw new RuntimeException(message);
    }

    public static Class basicFileAttributesClass() {
        return BasicFileAttributes.class;
    }

    public static StandardCopyOption replaceExisting() {
        return StandardCopyOption.REPLACE_EXISTING;
    }

    public static void throwIllegalStateWithPair(Object first, Object second, String prefix) {
        String message = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalStateException(message);
    }

    /**
     * Shuts the given ExecutorService down: tasks already submitted still run, but new ones are
     * rejected.
     */
    @Override
    public void accept(Object it) {
        ((ExecutorService) it).shutdown();
    }

    @Override
    public Object apply(Object it) {
        // Writes the message with the shared FormatRegistry writer into a fresh in-memory stream
        // and returns a copy of its bytes.
        ProtoMessage message = (ProtoMessage) it;
        MessageWriter writer = FormatRegistry.writer;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            writer.writeTo(stream, message);
        } catch (IOException e) {
            // writing into memory; a failure leaves whatever was written so far
        }
        return stream.toByteArray();
    }

    @Override
    public boolean matches(int format, int component, int dimension, int value3, int value4) {
        // True for two fixed sequences of the last four values; when format is 2 the fourth value
        // is not checked, e.g. 0x4d, 0x4c, 0x4c matches with value4 0x54, or with any value4 if
        // format is 2.
        return (component == 0x43 && dimension == 0x4f && value3 == 0x4d && (value4 == 0x4d || format == 2)) || (component == 0x4d && dimension == 0x4c && value3 == 0x4c && (value4 == 0x54 || format == 2));
    }

    @Override
    public StreamExtractor[] createStreams() {
        // Each call builds a new wrapper inside a new one-element array, so callers never share an
        // extractor.
        return new StreamExtractor[]{ new SampleStreamWrapper(SampleStreamKeys.keys, 16) };
    }

    @Override
    public int rank(Object it) {
        String codecName = ((CodecInfoEntry) it).name;
        // Matching is case-sensitive and by prefix: any name starting with OMX.google or
        // c2.android ranks 1, ahead of the default 0.
        if (codecName.startsWith("OMX.google") || codecName.startsWith("c2.android")) {
            return 1;
        }
        // This one exact name drops to -1 only below API 26; from 26 on it falls through to 0 like
        // other names.
        if (Build.VERSION.SDK_INT < 26 && codecName.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
            return -1;
        }
        return 0;
    }

    @Override
    public KeyPrimitiveData parse(KeyHandle primitive) {
        // KeyPrimitive.validate runs on the key before the same key object is returned.
        KeyPrimitiveData key = ((KeyPrimitive) primitive).key;
        KeyPrimitive.validate(key);
        return key;
    }

    @Override
    public Object createPrimitive(KeyHandle primitive) throws GeneralSecurityException {
        KeyPrimitiveData key = ((KeyPrimitive) primitive).key;
        KeyPrimitive.validate(key);
        // idRequirement goes to the LEGACY, CRUNCHY and TINK prefix factories; the RAW factory
        // does not take it.
        Integer idRequirement = key.idRequirement;
        // The key manager is found in the global registry by key type and builds the primitive
        // from the key id.
        ResolvedPrimitive resolved = (ResolvedPrimitive) KeyRegistry.global.getKeyManager(ResolvedPrimitive.class, key.keyType).getPrimitive(key.keyId);
        OutputPrefixKind outputPrefixType = key.outputPrefixType;
        Object prefix;
        // LEGACY and CRUNCHY share the legacy factory; any other type reaches Errors.fail, and
        // null is returned only if that call returns.
        switch (outputPrefixType) {
            case RAW:
                prefix = PrefixFactory.rawFactory.build();
                break;
            case LEGACY:
            case CRUNCHY:
                prefix = PrefixFactory.legacyFactory(idRequirement).build();
                break;
            case TINK:
                prefix = PrefixFactory.tinkFactory(idRequirement).build();
                break;
            default:
                Errors.fail("unknown output prefix type");
                return null;
        }
        return new PrimitiveHandle(resolved, prefix);
    }

    @Override
    public void onComplete(PendingTask task) {
        // Both branches do the same except for the FcmTokenRefresh variant: 1 for kind 23, 0 for
        // every other kind.
        int currentKind = kind;
        EmptyCoroutineScope scope = EmptyCoroutineScope.INSTANCE;
        switch (currentKind) {
            case 23:
                // A failed task only logs a warning with its exception; a successful one launches
                // FcmTokenRefresh in the empty coroutine scope.
                if (!task.isSuccessful()) {
                    Logs.warn(FcmTokenRegistration.fcmState, "Fetching FCM registration token failed! error: " + task.getException());
                } else {
                    CoroutineLauncher.launch(scope, null, null, new FcmTokenRefresh(task, null, 1), 3);
                }
                break;
            default:
                if (!task.isSuccessful()) {
                    Logs.warn(FcmTokenRegistration.fcmState, "Fetching FCM registration token failed! error: " + task.getException());
                } else {
                    CoroutineLauncher.launch(scope, null, null, new FcmTokenRefresh(task, null, 0), 3);
                }
                break;
        }
    }

    public long getElapsedMillis() {
        // Reads the source in nanoseconds and converts the reading to milliseconds.
        return ConnectionManager.toMillis(TimeSources.monotonic(TimeUnits.NANOSECONDS));
    }
}
