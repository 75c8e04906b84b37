/*
 * A single coroutine lambda class holding thirty small task bodies, chosen by taskIndex 0 to 29.
 * invoke() builds a fresh instance with the same index through create() and runs its
 * invokeSuspend() straight away with Unit, so every call starts from new state. The bodies cover
 * several kinds of work: audio session start and stop, scheduling, stopping device discovery, and
 * opening system settings screens. Others read device data such as directories, locale, time zones
 * and the app label, and several build JSON from shared SDK state (stored audio files, network
 * settings, environment, headers, event history, session, a link-use limit). No body returns the
 * suspension marker, so each one finishes within a single call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SdkTaskCoroutine extends LambdaBase implements Function2 {
    /**
     * Fixed at construction and copied unchanged by create(); it is the only field that decides
     * which body runs.
     */
    public final int taskIndex;

    public SdkTaskCoroutine(int i, Continuation continuation, int i2) {
        super(i, continuation);
        this.taskIndex = i2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.taskIndex) {
            case 0:
                return new SdkTaskCoroutine(2, continuation, 0);
            case 1:
                return new SdkTaskCoroutine(2, continuation, 1);
            case 2:
                return new SdkTaskCoroutine(2, continuation, 2);
            case 3:
                return new SdkTaskCoroutine(2, continuation, 3);
            case 4:
                return new SdkTaskCoroutine(2, continuation, 4);
            case 5:
                return new SdkTaskCoroutine(2, continuation, 5);
            case 6:
                return new SdkTaskCoroutine(2, continuation, 6);
            case 7:
                return new SdkTaskCoroutine(2, continuation, 7);
            case 8:
                return new SdkTaskCoroutine(2, continuation, 8);
            case 9:
                return new SdkTaskCoroutine(2, continuation, 9);
            case 10:
                return new SdkTaskCoroutine(2, continuation, 10);
            case 11:
                return new SdkTaskCoroutine(2, continuation, 11);
            case 12:
                return new SdkTaskCoroutine(2, continuation, 12);
            case 13:
                return new SdkTaskCoroutine(2, continuation, 13);
            case 14:
                return new SdkTaskCoroutine(2, continuation, 14);
            case 15:
                return new SdkTaskCoroutine(2, continuation, 15);
            case 16:
                return new SdkTaskCoroutine(2, continuation, 16);
            case 17:
                return new SdkTaskCoroutine(2, continuation, 17);
            case 18:
                return new SdkTaskCoroutine(2, continuation, 18);
            case 19:
                return new SdkTaskCoroutine(2, continuation, 19);
            case 20:
                return new SdkTaskCoroutine(2, continuation, 20);
            case 21:
                return new SdkTaskCoroutine(2, continuation, 21);
            case 22:
                return new SdkTaskCoroutine(2, continuation, 22);
            case 23:
                return new SdkTaskCoroutine(2, continuation, 23);
            case 24:
                return new SdkTaskCoroutine(2, continuation, 24);
            case 25:
                return new SdkTaskCoroutine(2, continuation, 25);
            case 26:
                return new SdkTaskCoroutine(2, continuation, 26);
            case 27:
                return new SdkTaskCoroutine(2, continuation, 27);
            case 28:
                return new SdkTaskCoroutine(2, continuation, 28);
            default:
                return new SdkTaskCoroutine(2, continuation, 29);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // For indices 0 to 4 and 26 the receiver is cast to CoroutineScopeHolder, so a receiver of
        // another type throws ClassCastException there. Cases 6, 17, 18 and 19 run the body but
        // discard its result, returning null or the same fixed string the body produces.
        switch (this.taskIndex) {
            case 0:
                return ((SdkTaskCoroutine) create((CoroutineScopeHolder) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SdkTaskCoroutine) create((CoroutineScopeHolder) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SdkTaskCoroutine) create((CoroutineScopeHolder) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((SdkTaskCoroutine) create((CoroutineScopeHolder) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((SdkTaskCoroutine) create((CoroutineScopeHolder) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 6: {
                ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return null;
            }
            case 7:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 12:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 13:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 14:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 15:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 16:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 17: {
                ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return "2611241126";
            }
            case 18: {
                ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return "8009a7fae1";
            }
            case 19: {
                ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return "1.6.1";
            }
            case 20:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 21:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 22:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 23:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 24:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 25:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 26:
                return ((SdkTaskCoroutine) create((CoroutineScopeHolder) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 27:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 28:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SdkTaskCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int taskIndex = this.taskIndex;
        AudioRoutingController controller = AudioRoutingController.INSTANCE;
        ServiceUrl fallbackUrl = null;
        Object obj2 = null;
        boolean allowed = true;
        // The suspension marker is fetched but no branch returns it, so every result below is
        // final.
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        switch (taskIndex) {
            case 0: {
                // Each case first rethrows the failure if the resumed value is a failed Result; a
                // successful Unit passes through.
                ResultKt.throwOnFailure(obj);
                ReentrantLock lock = SyncScheduler.lock;
                SyncScheduler.schedule(0L, 6, true);
                return Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure(obj);
                // playing is set before the session is attached and activated, so the listener
                // notified last sees the new state.
                AudioRoutingController.playing = true;
                ReentrantLock lock = AudioSessionManager.lock;
                AudioSessionManager.attach(controller);
                AudioSessionManager.setActive(true);
                AudioRoutingController.notifyListener(controller);
                return Unit.INSTANCE;
            }
            case 2: {
                ResultKt.throwOnFailure(obj);
                // Stopping mirrors starting: clear the flag, detach, reset the mode to Playback,
                // disable, deactivate, and only then notify the listener.
                AudioRoutingController.playing = false;
                ReentrantLock lock = AudioSessionManager.lock;
                AudioSessionManager.detach(controller);
                AudioSessionManager.setMode(AudioMode.Playback);
                AudioSessionManager.setEnabled(false);
                AudioSessionManager.setActive(false);
                AudioRoutingController.notifyListener(controller);
                return Unit.INSTANCE;
            }
            case 3:
                ResultKt.throwOnFailure(obj);
                controller.stopRecording();
                return Unit.INSTANCE;
            case 4:
                ResultKt.throwOnFailure(obj);
                // A discovery-stop error is logged rather than thrown, so the task still completes
                // with Unit; only Exception is caught.
                try {
                    BleSdk.INSTANCE.stopDiscoverDevices();
                } catch (Exception e) {
                    LogHelper.logException(e, "BleSdk.stopDiscoverDevices error: ", null, null, 6);
                }
                return Unit.INSTANCE;
            case 5: {
                ResultKt.throwOnFailure(obj);
                JsonFormat jsonFormat = JsonFormat.DEFAULT;
                SdkConfig config = SdkRuntime.config;
                // The "lullaby" folder under the files directory is created when the joined path
                // is not blank, so listing it on a first run finds an empty folder rather than a
                // missing one.
                String dir = PathUtils.join(SdkEnvironment.current.filesDir, "lullaby");
                if (!LogHelper.isBlank(dir)) {
                    new File(dir).mkdirs();
                }
                ArrayList files = FileUtils.listFilesRecursively(dir);
                ArrayList aacFiles = new ArrayList<>();
                for (Object file : files) {
                    // Lowercasing with Locale.ROOT makes the extension check case-insensitive, so
                    // "a.AAC" matches while the original path is kept.
                    String lowerCase = ((String) file).toLowerCase(Locale.ROOT);
                    if (StringMatcher.endsWith(lowerCase, ".aac", false)) {
                        aacFiles.add(file);
                    }
                }
                // The list is pre-sized from the filtered count, with 10 as a fallback size.
                ArrayList entries = new ArrayList<>(CollectionSizes.sizeOrDefault(aacFiles, 10));
                for (String path : (ArrayList<String>) aacFiles) {
                    // Each matching file is read for two digests, MD5 and SHA-256, and its size
                    // and modification time are recorded as well.
                    FileHasher hasher = new FileHasher(path, 0);
                    long lastModified = new File(path).lastModified();
                    DateTimeInstant.Companion.getClass();
                    Instant instant = Instant.ofEpochMilli(lastModified);
                    DateTimeInstant modifiedAt = new DateTimeInstant(Objects.requireNonNull(instant));
                    TimeZoneWrapper.Companion.getClass();
                    ZoneId zoneId = ZoneId.systemDefault();
                    // The modification instant is converted with the device's default zone, so the
                    // same file can produce different display names on devices in different zones.
                    LocalDateTime localDateTime = DateTimeConversions.toLocalDateTime(modifiedAt, TimeZones.of(zoneId)).value;
                    Object dateCompanion = DateValue.Companion;
                    LocalDate date = localDateTime.toLocalDate();
                    String dateText = new DateValue(Objects.requireNonNull(date)).toString();
                    Object timeCompanion = TimeValue.Companion;
                    LocalTime time = localDateTime.toLocalTime();
                    // Display name is "<date>_<time>" of the last modification.
                    String displayName = StringConcat.concat(dateText, "_", new TimeValue(Objects.requireNonNull(time)).toString());
                    long length = new File(path).length();
                    String md5 = hasher.digest("MD5");
                    String sha256 = hasher.digest("SHA-256");
                    entries.add(new AudioFileInfo(lastModified, length, displayName, path, md5, sha256));
                }
                KSerializer serializer = AudioFileInfo.Companion.serializer();
                // The result is a JSON array of AudioFileInfo entries; with no .aac files the list
                // is empty.
                return jsonFormat.encodeToString(new CollectionSerializer(serializer, 0), entries);
            }
            case 6: {
                ResultKt.throwOnFailure(obj);
                SessionRegistry registry = SessionRegistry.INSTANCE;
                ActiveSession session = SessionRegistry.current();
                // The session task is launched in the session's own scope and not awaited; with no
                // current session nothing is launched and null is returned.
                if (session != null) {
                    CoroutineLauncher.launch(session.scope, null, null, new SessionTask(session, null, 1), 3);
                }
                return null;
            }
            case 7: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                Context context = AndroidContextProvider.getContext();
                if (context != null) {
                    // The label comes from the package manager; when no context is available,
                    // "unknown" is returned.
                    String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                    if (label != null) {
                        return label;
                    }
                }
                return "unknown";
            }
            case 8: {
                ResultKt.throwOnFailure(obj);
                return Long.valueOf(SystemInfo.elapsedTime());
            }
            case 9: {
                ResultKt.throwOnFailure(obj);
                List list;
                // java.time.ZoneId is only available from API 26; older devices fall back to the
                // TimeZone ID list.
                if (Build.VERSION.SDK_INT >= 26) {
                    Set<String> availableZoneIds = ZoneId.getAvailableZoneIds();
                    list = CollectionsUtil.toList(availableZoneIds);
                } else {
                    String[] availableIDs = TimeZone.getAvailableIDs();
                    list = ArrayUtils.toList(availableIDs);
                }
                return list;
            }
            case 10:
                ResultKt.throwOnFailure(obj);
                return RegionProvider.region();
            case 11: {
                ResultKt.throwOnFailure(obj);
                String language = Locale.getDefault().getLanguage();
                Locale locale = Locale.ROOT;
                String toLowerCase = language.toLowerCase(locale);
                String country = Locale.getDefault().getCountry();
                String toUpperCase = country.toUpperCase(locale);
                // The result joins the lowercase language and the uppercase country with a hyphen,
                // e.g. "en" and "us" give "en-US"; an empty country gives "en-".
                return StringConcat.concat(toLowerCase, "-", toUpperCase);
            }
            case 12: {
                ResultKt.throwOnFailure(obj);
                Intent intent = new Intent();
                intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SdkConfig config = SdkRuntime.config;
                Context context = AndroidContextProvider.getContext();
                // Without a context or application context the settings screen is silently not
                // opened, and Unit is still returned.
                if (context != null) {
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null) {
                        applicationContext.startActivity(intent);
                    }
                }
                return Unit.INSTANCE;
            }
            case 13: {
                ResultKt.throwOnFailure(obj);
                Intent intent = new Intent();
                intent.setAction("android.settings.WIFI_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SdkConfig config = SdkRuntime.config;
                Context context = AndroidContextProvider.getContext();
                if (context != null) {
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null) {
                        applicationContext.startActivity(intent);
                    }
                }
                return Unit.INSTANCE;
            }
            case 14: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                // Cases 14 to 16 return the files, cache and external directory fields of the
                // current environment as stored there.
                return SdkEnvironment.current.filesDir;
            }
            case 15: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                return SdkEnvironment.current.cacheDir;
            }
            case 16: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                return SdkEnvironment.current.externalDir;
            }
            // Cases 17 to 19 each return a fixed string literal that is also repeated in invoke().
            case 17:
                ResultKt.throwOnFailure(obj);
                return "2611241126";
            case 18:
                ResultKt.throwOnFailure(obj);
                return "8009a7fae1";
            case 19:
                ResultKt.throwOnFailure(obj);
                return "1.6.1";
            case 20: {
                ResultKt.throwOnFailure(obj);
                String id;
                // The same API 26 split as the zone list: ZoneId where available, otherwise
                // TimeZone.
                if (Build.VERSION.SDK_INT >= 26) {
                    id = ZoneId.systemDefault().getId();
                } else {
                    id = TimeZone.getDefault().getID();
                }
                return id;
            }
            case 21: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                return SdkEnvironment.current.id;
            }
            case 22:
                ResultKt.throwOnFailure(obj);
                return SystemInfo.deviceName();
            case 23: {
                ResultKt.throwOnFailure(obj);
                FileLogger fileLogger = null;
                try {
                    // A lookup that throws is treated like a missing logger. A found logger with
                    // no output returns null without logging, and a missing one logs the error and
                    // returns null.
                    fileLogger = (FileLogger) LoggerRegistry.INSTANCE.loggers.get("FileLogger");
                } catch (Exception e) {
                    // A failed lookup is treated like a missing logger.
                }
                if (fileLogger != null) {
                    LogOutput output = fileLogger.output;
                    if (output != null) {
                        obj2 = output.path;
                    }
                } else {
                    SdkLog.log("FileLogger not found!", 6, null, null);
                }
                return obj2;
            }
            case 24: {
                ResultKt.throwOnFailure(obj);
                JsonFormat jsonFormat = JsonFormat.DEFAULT;
                Object configCompanion = NetworkConfigSnapshot.Companion;
                boolean enabled = NetworkSettings.enabled;
                String environment = NetworkSettings.environment;
                String host = NetworkSettings.host;
                String prefix = NetworkSettings.prefix;
                List endpoints = CollectionsUtil.toList(NetworkSettings.endpoints);
                // Passing the fallback hosts through a set removes duplicates before they are
                // copied into a list.
                List fallbackHosts = CollectionsUtil.toList(CollectionsUtil.toSet(NetworkSettings.fallbackHosts));
                LinkedHashMap routes = NetworkSettings.routes;
                // Each route value is copied into a list under the same key; the LinkedHashMap
                // keeps the original key order.
                LinkedHashMap routeLists = new LinkedHashMap<>(MapSizing.capacity(routes.size()));
                for (Map.Entry entry : (Set<Map.Entry>) routes.entrySet()) {
                    routeLists.put(entry.getKey(), CollectionsUtil.toList((EntryCollection) entry.getValue()));
                }
                ServiceUrl baseUrl = NetworkSettings.baseUrl;
                // Both derived URLs are null when no base URL is set; otherwise the first swaps in
                // the configured host and the second a fixed literal host.
                ServiceUrl hostUrl = baseUrl != null ? UrlUtils.withHost(baseUrl, NetworkSettings.host) : null;
                ServiceUrl currentBaseUrl = NetworkSettings.baseUrl;
                if (currentBaseUrl != null) {
                    fallbackUrl = UrlUtils.withHost(currentBaseUrl, "vendor.example");
                }
                List features = CollectionsUtil.toList(FeatureList.items);
                NetworkConfigSnapshot snapshot = new NetworkConfigSnapshot(enabled, environment, host, prefix, endpoints, fallbackHosts, routeLists, hostUrl, fallbackUrl, features);
                // The snapshot is encoded with the default JSON format.
                return jsonFormat.encodeToString((KSerializer) NetworkConfigSnapshot.Companion.serializer(), snapshot);
            }
            case 25: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                EnvironmentInfo info = SdkEnvironment.current;
                JsonFormat jsonFormat = JsonFormat.DEFAULT;
                String id = info.id;
                String name = info.name;
                String model = info.model;
                String version = info.version;
                boolean debug = info.debug;
                String deviceName = SystemInfo.deviceName();
                // The device name is queried fresh; all other fields come from the current
                // environment record.
                EnvironmentSnapshot snapshot = new EnvironmentSnapshot(id, name, model, version, debug, deviceName);
                return jsonFormat.encodeToString((KSerializer) EnvironmentSnapshot.Companion.serializer(), snapshot);
            }
            case 26: {
                ResultKt.throwOnFailure(obj);
                String result;
                try {
                    // Any exception while reading or encoding the headers is returned as
                    // stack-trace text, so the caller always gets a string. Header values may be
                    // null.
                    JsonFormat jsonFormat = JsonFormats.relaxed;
                    boolean debugEnabled = DebugFlags.enabled;
                    Map headers = RequestHeaders.current();
                    StringSerializer stringSerializer = StringSerializer.INSTANCE;
                    KSerializer valueSerializer = NullableSerializer2.of(stringSerializer);
                    result = jsonFormat.encodeToString(new KeyValueMapSerializer(stringSerializer, valueSerializer, 1), headers);
                } catch (Exception e) {
                    result = ErrorFormatter.stackTraceOf(e);
                }
                return result;
            }
            case 27: {
                ResultKt.throwOnFailure(obj);
                JsonFormat jsonFormat = JsonFormats.relaxed;
                List entries = EventHistory.entries;
                KSerializer serializer = EventRecord.Companion.serializer();
                // The shared event history list is encoded as a JSON array with the relaxed
                // format.
                return jsonFormat.encodeToString(new CollectionSerializer(serializer, 0), entries);
            }
            case 28: {
                ResultKt.throwOnFailure(obj);
                SdkConfig config = SdkRuntime.config;
                SessionInfo session = ((SessionProvider) SdkRuntime.services.sessionProvider).currentSession();
                // null is returned when there is no current session.
                if (session != null) {
                    JsonFormat jsonFormat = JsonFormat.DEFAULT;
                    obj2 = jsonFormat.encodeToString((KSerializer) SessionInfo.Companion.serializer(), session);
                }
                return obj2;
            }
            default: {
                ResultKt.throwOnFailure(obj);
                SdkRuntime.services.getClass();
                LinkLimit limit = LinkLimitStore.current;
                // Allowed only with a non-empty url and a usage count below the limit.
                if (limit != null) {
                    String url = limit.url;
                    if (url != null && url.length() != 0) {
                        ReentrantLock lock = UsageCounter.lock;
                        if (UsageCounter.count(true) >= limit.maxUses) {
                            allowed = false;
                        }
                    } else {
                        allowed = false;
                    }
                } else {
                    allowed = false;
                }
                return allowed;
            }
        }
    }
}
