package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Size;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class ConfigScope implements CacheStore2, LoaderFactory, DigestUpdater, RequestAuthenticator, EncodingStep, Factory, Clock, ValueSupplier, ModuleSelectionPolicy {
    public final int kind;
    public static ConfigScope instance;
    public static final ConfigScope ofKind2 = new ConfigScope(2);
    public static final ConfigScope ofKind3 = new ConfigScope(3);
    public static final ConfigScope ofKind18 = new ConfigScope(18);
    public static final ConfigScope ofKind19 = new ConfigScope(19);
    public static final ConfigScope ofKind20 = new ConfigScope(20);
    public static final ConfigScope ofKind21 = new ConfigScope(21);

    public ConfigScope(int kind) {
        this.kind = kind;
    }

    public static Token mapToV2Command(PlayerCommand command) {
        SecondaryV2Command secondary = SecondaryV2Command.INSTANCE;
        PrimaryV2Command primary = PrimaryV2Command.INSTANCE;
        EmptyList emptyList = EmptyList.INSTANCE;
        List tail;
        if (command instanceof EncodeOptions) {
            tail = ListFactory.listOf(new LayoutHolder(secondary));
            return new Token(ListUtils.plus(ListFactory.listOf(new LayoutHolder(primary)), tail), null, null, 6);
        }
        if (command instanceof TimedPlayCommand) {
            TimedPlayCommand timedCommand = (TimedPlayCommand) command;
            tail = ListFactory.listOf(new LayoutHolder(secondary));
            ArrayList startCommands = ListUtils.plus(ListFactory.listOf(new LayoutHolder(primary)), tail);
            long timestamp = timedCommand.timestamp;
            TimedV2Command timed = new TimedV2Command(timestamp);
            return new Token(ListUtils.plus(ListFactory.listOf(new LayoutHolder(timed)),
                    startCommands), null, null, 6);
        }
        if (command instanceof ChangeResolutionCommand) {
            return new Token(emptyList, "No stateless V2 command mapping for changeResolution until stream description/session state is available", null, 4);
        }
        if (command instanceof TimeOnlyCommand) {
            TimedV2Command timed = new TimedV2Command(((TimeOnlyCommand) command).timestamp);
            tail = ListFactory.listOf(new LayoutHolder(timed));
            return new Token(tail, null, null, 6);
        }
        if (command instanceof SpeakerStateCommand) {
            return new Token(emptyList, "No stateless V2 command mapping for enable_speaker until stream description/session state is available", null, 4);
        }
        if (command instanceof MicStateCommand) {
            return new Token(emptyList, "No V2 command mapping for enable_mic until talk/push-audio path is tracked", null, 4);
        }
        if (command instanceof StopCommand) {
            return new Token(emptyList, "No V2 command mapping for stop until replay file/session state is tracked", null, 4);
        }
        String message = CaptureSessionUtils.concat("No V2 command mapping for ", command.name);
        return new Token(emptyList, message, null, 4);
    }

    public static StreamRequest createStreamRequest(
            int id, int defaultsMask,
            StreamMode mode, StreamListener listener,
            StreamSource source, StreamErrorHandler errorHandler,
            StreamObserver observer, Size size, String label) {

        // Bits of defaultsMask select the default for the matching argument.
        if ((defaultsMask & 8) != 0) {
            mode = StreamMode.STANDARD;
        }
        StreamListener listenerOrDefault = (defaultsMask & 64) != 0 ? null : listener;
        StreamErrorHandler errorHandlerOrDefault = (defaultsMask & 128) != 0 ? null : errorHandler;
        StreamObserver observerOrDefault = (defaultsMask & 256) != 0 ? null : observer;

        size.getClass();
        EmptyList emptyList = EmptyList.INSTANCE;
        StreamMode extendedPlus = StreamMode.EXTENDED_PLUS;
        if (mode != extendedPlus
                && mode != StreamMode.EXTENDED
                && ((mode != StreamMode.API35_PRIMARY && mode != StreamMode.API35_SECONDARY) || Build.VERSION.SDK_INT < 35)) {

            if (mode == StreamMode.STANDARD) {
                return new StandardStreamRequest(size, id, label, source, listenerOrDefault, errorHandlerOrDefault, observerOrDefault, emptyList);
            }
            ErrorReporter.reportFailure("Check failed.");
            return null;
        }

        return new ExtendedStreamRequest(size, id, label, mode, source, listenerOrDefault, errorHandlerOrDefault, observerOrDefault, emptyList);
    }

    public static String decodeUtf8Buffer(ByteBuffer byteBuffer, int index, int size) throws InvalidDataException {
        if ((byteBuffer.limit() - index - size | index | size) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer limit=%d, index=%d, limit=%d", Integer.valueOf(byteBuffer.limit()), Integer.valueOf(index), Integer.valueOf(size)));
        }
        int limit = index + size;
        char[] chars = new char[size];
        int charCount = 0;
        // Fast path for leading ASCII bytes.
        while (index < limit) {
            byte current = byteBuffer.get(index);
            if (current < 0) {
                break;
            }
            index++;
            chars[charCount] = (char) current;
            charCount++;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = byteBuffer.get(index);
            if (first >= 0) {
                int count = charCount + 1;
                chars[charCount] = (char) first;
                while (next < limit) {
                    byte ascii = byteBuffer.get(next);
                    if (ascii < 0) {
                        break;
                    }
                    next++;
                    chars[count] = (char) ascii;
                    count++;
                }
                index = next;
                charCount = count;
            } else {
                if (first < -32) {
                    if (next >= limit) {
                        throw InvalidDataException.invalidUtf8();
                    }
                    index += 2;
                    byte second = byteBuffer.get(next);
                    Utf8Decoding.handleTwoBytes(first, second, chars, charCount);
                    charCount++;
                } else if (first < -16) {
                    if (next >= limit - 1) {
                        throw InvalidDataException.invalidUtf8();
                    }
                    int thirdIndex = index + 2;
                    byte second = byteBuffer.get(next);
                    index += 3;
                    byte third = byteBuffer.get(thirdIndex);
                    Utf8Decoding.handleThreeBytes(first, second, third, chars, charCount);
                    charCount++;
                } else {
                    if (next >= limit - 2) {
                        throw InvalidDataException.invalidUtf8();
                    }
                    byte second = byteBuffer.get(next);
                    int fourthIndex = index + 3;
                    byte third = byteBuffer.get(index + 2);
                    index += 4;
                    byte fourth = byteBuffer.get(fourthIndex);
                    Utf8Decoding.handleFourBytes(first, second, third, fourth, chars, charCount);
                    charCount += 2;
                }
            }
        }
        return new String(chars, 0, charCount);
    }

    public static ArrayList listFilesRecursively(String str) {
        str.getClass();

        ArrayList fileList = new ArrayList();
        Iterable paths = EmptyList.INSTANCE;
        String[] filenames = new File(str).list();
        if (filenames != null) {
            Iterable names = ArrayUtils.asIterable(filenames);
            ArrayList fullPaths = new ArrayList(CollectionSizeMapper.collectionSizeOrDefault(names, 10));
            for (String name : (Iterable<String>) names) {
                String separator = "\\";
                if (!StringUtils.contains(str, "\\", false)) {
                    separator = "/";
                }
                if (!StringMatcher.endsWith(str, separator, false)) {
                    name = Diagnostics.joinWithSeparator(str, separator, name);
                } else {
                    name = Diagnostics.join(str, name);
                }
                fullPaths.add(name);
            }
            paths = fullPaths;
        }
        for (String path : (Iterable<String>) paths) {
            if (PathUtils.isDirectory(path)) {
                fileList.addAll(listFilesRecursively(path));
            } else {
                fileList.add(path);
            }
        }
        return fileList;
    }

    public static void writeEncodedPair(EncoderState encoderState, StringBuilder buffer) {
        char first = buffer.charAt(0);
        // Packs three values into one 16-bit number written as two bytes.
        int value = buffer.charAt(1) * 40 + first * 1600 + buffer.charAt(2) + 1;

        char high = (char) (value / 256);
        char low = (char) (value % 256);
        String str = new String(new char[]{high, low});
        encoderState.codewords.append(str);
        buffer.delete(0, 3);
    }

    @Override
    public Object hasEntry(String str, Continuation2 continuation) {
        return false;
    }

    @Override
    public HttpRequest authenticate(ConnectionRoute route, HttpResponse response) {
        return null;
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object listEntries(CacheSyncJob job) {
        return EmptyList.INSTANCE;
    }

    @Override
    public Object sendBatch(EventBatch eventBatch, SendContinuation sendContinuation) {
        return false;
    }

    @Override
    public void dispatch(Object validateWithPatternsResult, DeviceInfo measReport, UpdateParams measureParams) {
        switch (this.kind) {
            default: {
                ParsedState state = (ParsedState) validateWithPatternsResult;
                String identifier = measReport.identifier;
                long timestamp = measureParams.timestamp;
                int type = measureParams.type;
                for (CachedValueStore store : (Set<CachedValueStore>) measReport.stores) {
                    if (!(store instanceof ParsedStateComparator)
                            || !store.supportsType(type)) {
                        continue;
                    }

                    if (store.counter < measureParams.threshold
                            || store.lastTimestamp <= timestamp) {
                        ParsedStateComparator parsedStateComparator = (ParsedStateComparator) store;
                        identifier.getClass();
                        parsedStateComparator.update(state);
                        store.recordType(type);
                        store.recordTimestamp(timestamp);
                    }
                }
                return;
            }
            case 4: {
                OtaData data = (OtaData) validateWithPatternsResult;
                String identifier = measReport.identifier;
                long timestamp = measureParams.timestamp;
                int type = measureParams.type;
                for (CachedValueStore store : (Set<CachedValueStore>) measReport.stores) {
                    if (!(store instanceof OtaDataStore)
                            || !store.supportsType(type)) {
                        continue;
                    }

                    if (store.counter < measureParams.threshold
                            || store.lastTimestamp <= timestamp) {
                        ((OtaDataStore) store).apply(identifier, data, measureParams);
                        store.recordType(type);
                        store.recordTimestamp(timestamp);
                    }
                }
                return;
            }
        }
    }

    @Override
    public Timestamp now() {
        Timestamp defaultTimestamp = Timestamp.DEFAULT;

        return Timestamps.fromEpochMillis(System.currentTimeMillis());
    }

    @Override
    public void encode(EncoderState encoderState) {
        StringBuilder buffer = new StringBuilder();
        while (encoderState.hasMoreCharacters()) {
            char current = encoderState.currentChar();
            encoderState.pos++;
            int lastCharSize = encodeChar(current, buffer);
            int length = (buffer.length() / 3) << 1;
            int currentSize = encoderState.codewords.length() + length;
            encoderState.updateSymbolInfo(currentSize);
            int remainingCapacity = encoderState.symbolInfo.dataCapacity - currentSize;
            if (!encoderState.hasMoreCharacters()) {
                StringBuilder removed = new StringBuilder();
                // Step back over characters that do not fit the remaining capacity.
                if (buffer.length() % 3 == 2 && (remainingCapacity < 2 || remainingCapacity > 2)) {
                    int bufferLength = buffer.length();
                    buffer.delete(bufferLength - lastCharSize, bufferLength);
                    encoderState.pos--;
                    lastCharSize = encodeChar(encoderState.currentChar(), removed);
                    encoderState.symbolInfo = null;
                }
                while (buffer.length() % 3 == 1 && (lastCharSize <= 3 && remainingCapacity != 1 || lastCharSize > 3)) {
                    int bufferLength = buffer.length();
                    buffer.delete(bufferLength - lastCharSize, bufferLength);
                    encoderState.pos--;
                    lastCharSize = encodeChar(encoderState.currentChar(), removed);
                    encoderState.symbolInfo = null;
                }
                break;
            }
            if (buffer.length() % 3 == 0) {
                if (EncodingSelector.lookAhead(encoderState.message, encoderState.pos, getFixedValue()) != getFixedValue()) {
                    encoderState.nextEncoding = 0;
                    break;
                }
            }
        }
        flushEncoded(encoderState, buffer);
    }

    @Override
    public Object get() {
        ExecutorHolder holder = new ExecutorHolder(Executors.newSingleThreadExecutor());
        return holder;
    }

    @Override
    public void validate(DeviceInfo deviceInfo, Set set, Object obj, UpdateParams updateParams) {
        switch (this.kind) {
            default: {
                ParsedState state = (ParsedState) obj;
                deviceInfo.getClass();
                set.getClass();
                return;
            }
            case 4: {
                OtaData data = (OtaData) obj;
                deviceInfo.getClass();
                set.getClass();
                return;
            }
        }
    }

    @Override
    public IntVector3 selectModule(Context context, String str, VersionSource versions) {
        IntVector3 result = new IntVector3();
        result.y = versions.getRemoteVersion(context, str, true);
        if (result.y != 0) {
            result.z = 1;
        } else {
            result.x = versions.getLocalVersion(context, str);
            if (result.x != 0) {
                result.z = -1;
            }
        }
        return result;
    }

    @Override
    public DataLoader build(LoaderRegistry registry) {
        return EmptyDataLoader.INSTANCE;
    }

    public String decodeUtf8Bytes(int index, int size, byte[] bytes) throws InvalidDataException {
        if ((index | size | bytes.length - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(size)));
        }
        int limit = index + size;
        char[] chars = new char[size];
        int charCount = 0;
        // Fast path for leading ASCII bytes.
        while (index < limit) {
            byte current = bytes[index];
            if (current < 0) {
                break;
            }
            chars[charCount] = (char) current;
            index++;
            charCount++;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (first >= 0) {
                chars[charCount] = (char) first;
                charCount++;
                while (next < limit) {
                    byte ascii = bytes[next];
                    if (ascii < 0) {
                        break;
                    }
                    next++;
                    chars[charCount] = (char) ascii;
                    charCount++;
                }
                index = next;
            } else if (first < -32) {
                if (next >= limit) {
                    throw InvalidDataException.invalidUtf8();
                }
                index += 2;
                byte second = bytes[next];
                Utf8Decoding.handleTwoBytes(first, second, chars, charCount);
                charCount++;
            } else if (first < -16) {
                if (next >= limit - 1) {
                    throw InvalidDataException.invalidUtf8();
                }
                int thirdIndex = index + 2;
                byte second = bytes[next];
                index += 3;
                Utf8Decoding.handleThreeBytes(first, second, bytes[thirdIndex], chars, charCount);
                charCount++;
            } else {
                if (next >= limit - 2) {
                    throw InvalidDataException.invalidUtf8();
                }
                byte second = bytes[next];
                int fourthIndex = index + 3;
                byte third = bytes[index + 2];
                index += 4;
                Utf8Decoding.handleFourBytes(first, second, third, bytes[fourthIndex], chars, charCount);
                charCount += 2;
            }
        }
        return new String(chars, 0, charCount);
    }

    public int encodeChar(char ch, StringBuilder buffer) {
        if (ch == ' ') {
            buffer.append('\u0003');
            return 1;
        } else if (ch >= '0' && ch <= '9') {
            buffer.append((char) (ch - 44));
            return 1;
        } else if (ch < 'A' || ch > 'Z') {
            if (ch < ' ') {
                buffer.append('\u0000');
                buffer.append(ch);
                return 2;
            } else if (ch >= '!' && ch <= '/') {
                buffer.append('\u0001');
                buffer.append((char) (ch - '!'));
                return 2;
            } else if (ch >= ':' && ch <= '@') {
                buffer.append('\u0001');
                buffer.append((char) (ch - '+'));
                return 2;
            } else if (ch >= '[' && ch <= '_') {
                buffer.append('\u0001');
                buffer.append((char) (ch - 'E'));
                return 2;
            } else if (ch >= '`' && ch <= '\u007f') {
                buffer.append('\u0002');
                buffer.append((char) (ch - '`'));
                return 2;
            } else {
                // Characters above 127 are written as a shift followed by the low part.
                buffer.append("\u0001\u001e");
                return encodeChar((char) (ch - 128), buffer) + 2;
            }
        } else {
            buffer.append((char) (ch - 51));
            return 1;
        }
    }

    public int getFixedValue() {
        return 1;
    }

    public void flushEncoded(EncoderState encoderState, StringBuilder buffer) {
        int length = (buffer.length() / 3) << 1;
        int length2 = buffer.length() % 3;
        int length3 = encoderState.codewords.length() + length;
        encoderState.updateSymbolInfo(length3);
        int remainingCapacity = encoderState.symbolInfo.dataCapacity - length3;
        if (length2 != 2) {
            if (remainingCapacity != 1 || length2 != 1) {
                if (length2 != 0) {
                    ErrorReporter.reportFailure("Unexpected case. Please report!");
                    return;
                } else {
                    while (buffer.length() >= 3) {
                        writeEncodedPair(encoderState, buffer);
                    }
                    if (remainingCapacity > 0 || encoderState.hasMoreCharacters()) {
                        encoderState.writeCodeword((char) 254);
                    }
                }
            } else {
                while (buffer.length() >= 3) {
                    writeEncodedPair(encoderState, buffer);
                }
                if (encoderState.hasMoreCharacters()) {
                    encoderState.writeCodeword((char) 254);
                }
                encoderState.pos--;
            }
        } else {
            buffer.append('\u0000');
            while (buffer.length() >= 3) {
                writeEncodedPair(encoderState, buffer);
            }
            if (encoderState.hasMoreCharacters()) {
                encoderState.writeCodeword((char) 254);
            }
        }
        encoderState.nextEncoding = 0;
    }

    public boolean isValidUtf8(int index, int limit, byte[] bytes) {
        for (; index < limit && bytes[index] >= 0; index++) {
        }
        boolean valid = false;
        int state;
        if (index < limit) {
            while (index < limit) {
                int next = index + 1;
                state = bytes[index];
                if (state < 0) {
                    if (state < -32) {
                        if (next >= limit) {
                            return state == 0 ? true : valid;
                        }
                        if (state >= -62) {
                            index += 2;
                            if (bytes[next] <= -65) {
                                continue;
                            }
                        }
                    } else if (state < -16) {
                        if (next >= limit - 1) {
                            state = Utf8Validation.incompleteState(next, limit, bytes);
                            return state == 0 ? true : valid;
                        }
                        int thirdIndex = index + 2;
                        byte second = bytes[next];
                        if (second <= -65 && (state != -32 || second >= -96) && (state != -19 || second < -96)) {
                            index += 3;
                            if (bytes[thirdIndex] <= -65) {
                                continue;
                            }
                        }
                    } else {
                        if (next >= limit - 2) {
                            state = Utf8Validation.incompleteState(next, limit, bytes);
                            return state == 0 ? true : valid;
                        }
                        int thirdIndex = index + 2;
                        int second = bytes[next];
                        if (second <= -65) {
                            second += 112;
                            if (second + (state << 28) >> 30 == 0) {
                                int fourthIndex = index + 3;
                                if (bytes[thirdIndex] <= -65) {
                                    index += 4;
                                    if (bytes[fourthIndex] <= -65) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    state = -1;
                    return state == 0 ? true : valid;
                }
                index = next;
            }
        }
        state = 0;
        return state == 0 ? true : valid;
    }

    @Override
    public Object supply() {
        switch (this.kind) {
            case 18: {
                List flags = FlagRegistry.flags;
                MonitoringFlagsSupplier.INSTANCE.get();
                return (Long) MeasurementFlags.store.longFlag(29, "measurement.monitoring.sample_period_millis", 86400000L).get();
            }
            case 19: {
                List flags = FlagRegistry.flags;
                MonitoringFlagsSupplier.INSTANCE.get();
                return (Long) MeasurementFlags.store.longFlag(15, "measurement.upload.google_signal_max_queue_time", 605000L).get();
            }
            case 20: {
                List flags = FlagRegistry.flags;
                MonitoringFlagsSupplier.INSTANCE.get();
                return (String) MeasurementFlags.store.stringFlag(58, "measurement.rb.attribution.uri_path", "privacy-sandbox/register-app-conversion").get();
            }
            default: {
                List flags = FlagRegistry.flags;
                QueueFlags queueFlags = (QueueFlags) QueueFlagsSupplier.INSTANCE.supplier.value;
                return (int) ((Long) QueueFlags.limit.get()).longValue();
            }
        }
    }
}
