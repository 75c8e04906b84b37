/*
 * Static helpers around Android platform calls, most of them choosing an API-level variant by
 * Build.VERSION.SDK_INT. They cover window size in dp, package, application and permission
 * lookups, bitmap-to-data-URL encoding, camera2 output and dynamic-range settings, audio profile
 * aggregation, photo-picker limits and process lookup. collectDeviceInfo reads each device
 * attribute in its own try block, so a failed lookup leaves out only that key.
 * getCurrentProcessInfo searches the list from getSameUidProcesses and builds its own record when
 * the current pid is not in it.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraExtensionCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioProfile;
import android.media.EncoderProfiles;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.ByteArrayOutputStream;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class DeviceUtils {
    public static Context appContext;

    /**
     * On API 26+ the flag goes to the five-argument registerReceiver overload. Older releases lack
     * that overload, so the flag is dropped there. The result is the sticky intent the framework
     * returns, which can be null.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, int flag) {

        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = context.registerReceiver(receiver, intentFilter, (String) null, (Handler) null, flag);
        } else {
            intent = context.registerReceiver(receiver, intentFilter, (String) null, (Handler) null);
        }

        return intent;
    }

    /**
     * Converts the window size from pixels to dp by dividing by the display density and truncating
     * the result. API 30+ measures the current window bounds, and older releases use the default
     * display's size. Example: 1080x2340 px at density 2.75 gives 392x850 dp (392.7 and 850.9
     * truncated). Returns null when the window service is not a WindowManager.
     */
    public static final ScreenDpSize getScreenDpSize(final Context context) {
        Object systemService = context.getSystemService("window");
        WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
        if (windowManager == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics2(context);
            int widthInDp;
            int heightInDp;
            float density;
            if (Build.VERSION.SDK_INT >= 30) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                density = displayMetrics.density;
                heightInDp = (int) ((float) (bounds.bottom - bounds.top) / density);
                widthInDp = (int) ((float) (bounds.right - bounds.left) / density);
            } else {
                Point point = new Point();
                windowManager.getDefaultDisplay().getSize(point);
                int pixelHeight = point.y;
                density = displayMetrics.density;
                widthInDp = (int) ((float) point.x / density);
                heightInDp = (int) ((float) pixelHeight / density);
            }

            return new ScreenDpSize(density, widthInDp, heightInDp);
        }
    }

    /**
     * This and the next two setters forward the value straight to OutputConfiguration. Nothing
     * here checks SDK_INT, and these setters exist only from API 33, so callers must check the API
     * level.
     */
    public static final void applyDynamicRangeProfile(final OutputConfiguration configuration, final long value) {

        configuration.setDynamicRangeProfile(value);
    }

    public static final void applyMirrorMode(final OutputConfiguration configuration, final int value) {

        configuration.setMirrorMode(value);
    }

    public static final void applyStreamUseCase(final OutputConfiguration configuration, final long value) {
        configuration.setStreamUseCase(value);
    }

    /**
     * Before API 28 only the int versionCode exists, so it is widened to long. From 28 the full
     * long value, including its upper bits, is returned.
     */
    public static final long getVersionCodeLong(final PackageInfo packageInfo) {

        return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
    }

    /**
     * Returns null for a recycled or zero-size bitmap. Otherwise it encodes with
     * ErrorReporter4.losslessWebp() on API 30+ or plain WEBP before that.
     */
    public static final String bitmapToDataUrl(final Bitmap bitmap, final int quality) {
        return !DeviceUtils.isBitmapValid(bitmap) ? null : encodeBitmapToBase64(bitmap, Build.VERSION.SDK_INT >= 30 ? ErrorReporter4.losslessWebp() : Bitmap.CompressFormat.WEBP, quality);
    }

    // Encodes the bitmap as a "data:image/...;base64," URL
    public static final String encodeBitmapToBase64(
            Bitmap bitmap,
            Bitmap.CompressFormat format,
            int quality
    ) {
        // Any throwable, including IOException from the streams, is rethrown unchanged through
        // rethrowUnchecked, so no checked exception needs to be declared.
        try {
            if (!DeviceUtils.isBitmapValid(bitmap)) {
                return null;
            }

            int sdkInt = Build.VERSION.SDK_INT;
            Bitmap.CompressFormat webpLossyFormat = sdkInt >= 30 ? ErrorReporter4.losslessWebp() : Bitmap.CompressFormat.WEBP;
            Bitmap.CompressFormat webpLosslessFormat = sdkInt >= 30 ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.WEBP;
            String mime;

            switch (format) {
                case JPEG:
                    mime = "jpeg";
                    break;
                case PNG:
                    mime = "png";
                    break;
                case WEBP:
                    mime = "webp";
                    break;
                // API 30 added separate WebP constants that fall outside the named cases, so they
                // are matched here to keep the webp MIME type. Any other format is labelled jpeg.
                default:
                    if (format == webpLossyFormat || format == webpLosslessFormat) {
                        mime = "webp";
                        break;
                    }
                    mime = "jpeg";
                    break;
            }

            // Presizes the buffer at about one byte per 12 pixels, with a floor of 4096 bytes. For
            // example, 1920x1080 gives 172800 bytes, while 64x64 gives 341, which is raised to
            // 4096. The long product keeps width*height from overflowing int.
            long estimatedSize = (long) bitmap.getWidth() * bitmap.getHeight() / 12L;
            int initialSize = (int) (estimatedSize < 4096L ? 4096L : estimatedSize);

            ByteArrayOutputStream output = new ByteArrayOutputStream(initialSize);
            String dataUrl;
            try {
                String prefix = "data:image/" + mime + ";base64,";
                // The ASCII prefix is written to the raw stream first, so only the image bytes
                // pass through the Base64 encoder.
                output.write(prefix.getBytes(TextCharsets.DEFAULT));

                // Flag 16 is Base64.NO_CLOSE. Closing the encoder flushes its last block but
                // leaves output open for toString and the later explicit close.
                Base64OutputStream base64Stream = new Base64OutputStream(output, 16);
                try {
                    bitmap.compress(format, quality, base64Stream);
                } catch (Throwable compressError) {
                    // closeFinally gets both the encoder and the error before the original error
                    // is rethrown, so the cause is not replaced by a close failure.
                    CloseableUtils.closeFinally(base64Stream, compressError);
                    throw compressError;
                }
                // The Base64 stream must be closed before reading, so the final block is flushed
                base64Stream.close();
                // The URL holds only the ASCII prefix and Base64 characters, so decoding it as
                // US-ASCII loses nothing.
                dataUrl = output.toString("US-ASCII");
            } catch (Throwable writeError) {
                CloseableUtils.closeFinally(output, writeError);
                throw writeError;
            }
            output.close();
            return dataUrl;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast to T is erased, so the JVM throws the original Throwable as is. The
        // RuntimeException return type only lets callers write "throw rethrowUnchecked(t)", which
        // satisfies flow analysis.
        throw (T) t;
    }

    /**
     * Each attribute is read in its own try block. A non-Error throwable becomes null, which
     * putIfNotEmpty skips, while an Error still propagates. The LinkedHashMap keeps insertion
     * order, so present keys appear as platform, os_version, app_version, device_model, user_id,
     * anonymous_id, local_time_offset, app_channel, screen_size, network_type.
     */
    public static final LinkedHashMap<String, Object> collectDeviceInfo(String userId) throws PackageManager.NameNotFoundException {

        LinkedHashMap<String, Object> deviceInfo = new LinkedHashMap<>();

        String platform;

        try {
            platform = "Android".toLowerCase(Locale.ROOT);
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            platform = null;
        }

        // Add to map if not null or empty
        DeviceUtils.putIfNotEmpty(deviceInfo, "platform", platform);

        // --- OS Version ---
        String osVersion;
        try {
            String versionString = Build.VERSION.RELEASE;
            // A null RELEASE becomes "unknown", so the key is still written. An empty string would
            // be skipped.
            osVersion = versionString == null ? "unknown" : versionString;
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            osVersion = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "os_version", osVersion);

        // --- App Version ---
        String appVersion;
        try {
            ContextProvider contextProvider = ContextProviders.DEFAULT;
            Context context = ContextHolder.getContext();
            PackageInfo pi;
            if (context != null) {
                // API 33 replaced the int-flag overload with PackageInfoFlags. Both calls request
                // no extra data.
                if (Build.VERSION.SDK_INT < 33) {
                    pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } else {
                    pi = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
                }
            } else {
                pi = null;
            }

            // If ContextHolder has no context, or the package has no versionName, app_version is
            // "unknown" rather than left out.
            if (pi != null) {
                String pkgVersion = pi.versionName;
                appVersion = pkgVersion != null ? pkgVersion : "unknown";
            } else {
                appVersion = "unknown";
            }
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            appVersion = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "app_version", appVersion);

        // --- Device Model ---
        String deviceModel;
        try {
            String model = Build.MODEL;
            if (model == null) {
                model = "unknown";
            }
            deviceModel = model;
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            deviceModel = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "device_model", deviceModel);

        // --- User ID ---
        DeviceUtils.putIfNotEmpty(deviceInfo, "user_id", userId);

        // --- Anonymous ID ---
        String anonymousId;
        try {
            anonymousId = AnonymousIdProvider.get();
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            anonymousId = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "anonymous_id", anonymousId);

        // --- Local Time Offset ---
        Integer offset;
        try {
            // The offset is an Integer, so putIfNotEmpty drops it only when the lookup failed. A
            // zero offset (UTC) is still stored.
            offset = getLocalTimeOffsetMinutes();
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            offset = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "local_time_offset", offset);

        // --- App Channel ---
        String appChannel;
        try {
            // app_channel, screen_size and network_type all come from ConfigLookup by key, not
            // from platform APIs.
            appChannel = ConfigLookup.lookup("app_channel");
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            appChannel = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "app_channel", appChannel);

        // --- Screen Size ---
        String screenSize;
        try {
            screenSize = ConfigLookup.lookup("screen_size");
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            screenSize = null;
        }
        DeviceUtils.putIfNotEmpty(deviceInfo, "screen_size", screenSize);

        // --- Network Type ---
        String networkType;
        try {
            networkType = ConfigLookup.lookup("network_type");
        } catch (Throwable e) {
            if (e instanceof Error) {
                throw (Error) e;
            }
            networkType = null;
        }
        putIfNotEmpty(deviceInfo, "network_type", networkType);

        return deviceInfo;
    }

    public static final DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics;
    }

    /**
     * Copies each platform audio and video profile, field by field and in list order, into proxy
     * records, so later code does not depend on EncoderProfiles. The two proxy constructors put
     * mediaType in different places: last for audio, second for video.
     */
    public static EncoderProfilesInfo toEncoderProfilesInfo(EncoderProfiles encoderProfiles) {

        int defaultDurationSeconds = encoderProfiles.getDefaultDurationSeconds();
        int recommendedFileFormat = encoderProfiles.getRecommendedFileFormat();
        List<EncoderProfiles.AudioProfile> audioProfiles = encoderProfiles.getAudioProfiles();
        ArrayList audioList = new ArrayList<>();

        for (EncoderProfiles.AudioProfile audioProfile : audioProfiles) {
            int codec = audioProfile.getCodec();
            String mediaType = audioProfile.getMediaType();
            int bitrate = audioProfile.getBitrate();
            int sampleRate = audioProfile.getSampleRate();
            int channels = audioProfile.getChannels();
            int profile = audioProfile.getProfile();

            AudioProfileProxy result = (new AudioProfileProxy(
                    codec, bitrate, sampleRate, channels, profile, mediaType
            ));

            audioList.add(result);
        }

        List<EncoderProfiles.VideoProfile> videoProfiles = encoderProfiles.getVideoProfiles();

        ArrayList videoList = new ArrayList<>();

        for (EncoderProfiles.VideoProfile videoProfile : videoProfiles) {
            int codec = videoProfile.getCodec();
            String mediaType = videoProfile.getMediaType();
            int bitrate = videoProfile.getBitrate();
            int frameRate = videoProfile.getFrameRate();
            int width = videoProfile.getWidth();
            int height = videoProfile.getHeight();
            int profile = videoProfile.getProfile();
            int bitDepth = videoProfile.getBitDepth();
            int chromaSubsampling = videoProfile.getChromaSubsampling();
            int hdrFormat = videoProfile.getHdrFormat();

            VideoProfileProxy result = new VideoProfileProxy(
                    codec, mediaType, bitrate, frameRate, width, height, profile, bitDepth, chromaSubsampling, hdrFormat
            );

            videoList.add(result);
        }

        return EncoderProfilesInfo.create(defaultDurationSeconds, recommendedFileFormat, audioList, videoList);
    }

    /**
     * The dynamic-range key can be read only on API 33+. When the API is older or the camera omits
     * the key, EmptyDynamicRangeProfiles.INSTANCE is returned instead of null.
     */
    public static DynamicRangeProfilesCompat getDynamicRangeProfiles(CameraMetadataHolder cameraMetadata) {
        int sdkInt = Build.VERSION.SDK_INT;
        DynamicRangeProfilesCompat drp = null;

        if (sdkInt >= 33) {
            CameraCharacteristics.Key<DynamicRangeProfiles> key = CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES;

            DynamicRangeProfiles profiles = (DynamicRangeProfiles) ((CameraMetadataImpl) cameraMetadata).get(key);

            if (profiles != null) {
                if (sdkInt < 33) {
                    CameraErrors.logError(
                            StringFormat.format(
                                    sdkInt,
                                    "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. is not supported on API ",
                                    " (requires API 33)"
                            )
                    );
                    return null;
                }
                drp = new DynamicRangeProfilesCompat(new DynamicRangeProfilesAdapter(profiles), 10);
            }
        }

        if (drp == null) {
            return EmptyDynamicRangeProfiles.INSTANCE;
        }
        return drp;
    }

    /**
     * Keeps the running processes whose uid matches this app's uid. Each one becomes a ProcessInfo
     * whose last flag is true only for the process named like the application's processName. A
     * missing ActivityManager or a null process list yields an empty list.
     */
    public static ArrayList getSameUidProcesses(Context context) {
        int myUid = context.getApplicationInfo().uid;
        String myProcessName = context.getApplicationInfo().processName;

        Object systemService = context.getSystemService("activity");
        ActivityManager activityManager = (systemService instanceof ActivityManager) ? (ActivityManager) systemService : null;

        List runningAppProcesses;
        if (activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null) {
            runningAppProcesses = EmptyList.INSTANCE;
        }

        ArrayList allProcesses = ListUtils.copyOf(runningAppProcesses);
        ArrayList sameUidProcesses = new ArrayList<>();
        for (Object process : allProcesses) {
            if (((ActivityManager.RunningAppProcessInfo) process).uid == myUid) {
                sameUidProcesses.add(process);
            }
        }

        ArrayList processInfos = new ArrayList<>(CollectionUtils.sizeOrDefault(sameUidProcesses, 10));

        for (ActivityManager.RunningAppProcessInfo info : (ArrayList<ActivityManager.RunningAppProcessInfo>) sameUidProcesses) {
            // requireNonNull throws NullPointerException if the platform reports a process with no
            // name.
            ProcessInfo result = new ProcessInfo(Objects.requireNonNull(info.processName), info.pid, info.importance,
                    ObjectUtils.equal(info.processName, myProcessName));

            processInfos.add(result);
        }

        return processInfos;
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, so the info includes the manifest meta-data
     * bundle. NameNotFoundException escapes unchecked through rethrowUnchecked.
     */
    public static final ApplicationInfo getApplicationInfoCompat(Context context) {
        try {
            ApplicationInfo applicationInfo;
            if (Build.VERSION.SDK_INT >= 33) {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.ApplicationInfoFlags.of(128L));
            } else {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            }

            return applicationInfo;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * This and getExtensionResultKeys return the key sets CameraExtensionCharacteristics reports
     * for the given extension type.
     */
    public static final Set getExtensionRequestKeys(CameraExtensionCharacteristics characteristics, int extension) {

        Set<CaptureRequest.Key> requestKeys = characteristics.getAvailableCaptureRequestKeys(extension);

        return requestKeys;
    }

    public static final Set getExtensionResultKeys(CameraExtensionCharacteristics characteristics, int extension) {
        Set<CaptureResult.Key> keys = characteristics.getAvailableCaptureResultKeys(extension);

        return keys;
    }

    /**
     * Builds a map from encoding to the union of channel masks available for direct playback with
     * these attributes. It is seeded with the 16-bit PCM stereo entry, so that encoding is present
     * even when the device lists nothing. Only encodings accepted by isSupportedFormat or listed
     * in SUPPORTED_FORMATS are kept, and each map entry then becomes one AudioFormatProfile.
     */
    public static DirectAudioProfiles getDirectAudioProfiles(
            AudioManager audioManager,
            AudioAttributesWrapper audioAttributesWrapper
    ) {

        List<AudioProfile> directProfiles = audioManager.getDirectProfilesForAttributes(
                audioAttributesWrapper.getAudioAttributes()
        );

        Object emptyProfiles = DirectAudioProfiles.EMPTY;

        // Key: encoding format, value: supported channel masks
        Map<Integer, Set<Integer>> formatToChannelsMap = new HashMap<>();

        // 16-bit PCM is always listed with stereo output
        int defaultFormat = 2; // 16-BIT PCM
        List<Integer> defaultMasks = ChannelMasks.of(12);
        formatToChannelsMap.put(defaultFormat, new HashSet<>(defaultMasks));

        int i = 0;
        while (i < directProfiles.size()) {
            AudioProfile profile = directProfiles.get(i);
            if (profile.getEncapsulationType() == 1) {
                i++;
                continue; // Skip encapsulated profiles
            }

            int format = profile.getFormat();

            // Check if we support this format
            if (AudioFormatProfileKt.isSupportedFormat(format) ||
                    DirectAudioProfiles.SUPPORTED_FORMATS.containsKey(format)) {
                // A repeated encoding merges into its existing set instead of replacing it, so
                // masks from several profiles, including the seeded stereo entry, add up without
                // duplicates.
                if (formatToChannelsMap.containsKey(format)) {
                    Set<Integer> channels = formatToChannelsMap.get(format);

                    // Merge channel masks from the API into our existing set
                    channels.addAll(ChannelMasks.of(profile.getChannelMasks()));
                } else {
                    formatToChannelsMap.put(format, new HashSet<>(ChannelMasks.of(profile.getChannelMasks())));
                }
            }
            i++;
        }

        ItemListBuilder builder = ItemList.builder();

        // The map is a HashMap, so the built list follows hash order rather than the order the
        // device reported.
        Set<Map.Entry<Integer, Set<Integer>>> entrySet = formatToChannelsMap.entrySet();
        Iterator<Map.Entry<Integer, Set<Integer>>> iterator = entrySet.iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, Set<Integer>> entry = iterator.next();
            Object defaultProfile = AudioFormatProfile.DEFAULT;
            AudioFormatProfile formatProfile = new AudioFormatProfile(
                    (int) entry.getKey(),
                    (Set<Integer>) entry.getValue()
            );
            builder.add(formatProfile);
        }

        ImmutableItemList aggregatedProfiles = builder.build();

        return new DirectAudioProfiles(aggregatedProfiles);
    }

    /**
     * Returns the first device the platform lists for these attributes, or null when the list is
     * empty.
     */
    public static AudioDeviceInfo getPreferredAudioDevice(AudioManager audioManager,
                                                          AudioAttributesWrapper audioAttributesWrapper) {

        List<AudioDeviceInfo> devices = audioManager.getAudioDevicesForAttributes(
                audioAttributesWrapper.getAudioAttributes()
        );

        if (devices.isEmpty()) {
            return null;
        } else {
            return devices.get(0);
        }

    }

    /**
     * The result is the smaller of the request's limit and the platform maximum. That maximum is
     * read on API 33+, or on API 30–32 with SDK extension level 2 or later. Otherwise there is no
     * cap, and Integer.MAX_VALUE is used. For example, with a platform maximum of 100, a limit of
     * 5 gives 5, while a null limit or 150 gives 100.
     */
    public static int getPickImagesLimit(PickImagesRequest request) {

        Long specifiedMaxLimit = request.limit;

        int sdkInt = Build.VERSION.SDK_INT;
        int miLimit;
        if (sdkInt < 33 && (sdkInt < 30 || SdkExtensions.getExtensionVersion(30) < 2)) {
            miLimit = Integer.MAX_VALUE;
        } else {
            miLimit = MediaStore.getPickImagesMaxLimit();
        }

        if (specifiedMaxLimit != null && specifiedMaxLimit < (long) miLimit) {
            return Math.toIntExact(specifiedMaxLimit);
        }

        return miLimit;
    }

    /**
     * Uses the same API and extension check as getPickImagesLimit, but with no request limit.
     */
    public static int getMaxPickImagesLimit() {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt < 33 && (sdkInt < 30 || SdkExtensions.getExtensionVersion(30) < 2) ? Integer.MAX_VALUE : MediaStore.getPickImagesMaxLimit();
    }

    /**
     * Scans getSameUidProcesses for this pid, and the do-while leaves candidate null when the list
     * runs out. If the pid is not found, a ProcessInfo is built with importance 0 and the last
     * flag false. Its name comes from Process.myProcessName on API 34+, or
     * Application.getProcessName on 28–33. Below 28, or when that call returns null, it comes from
     * ProcessNameReader, with "" as the last fallback.
     */
    public static ProcessInfo getCurrentProcessInfo(Context context) {

        int currentPid = android.os.Process.myPid();

        Iterator iterator = DeviceUtils.getSameUidProcesses(context).iterator();

        Object candidate;
        do {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }

            candidate = iterator.next();

        } while (((ProcessInfo) candidate).pid != currentPid);

        ProcessInfo currentProcessInfo = (ProcessInfo) candidate;

        if (currentProcessInfo == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            String processName;
            if (sdkInt > 33) {
                processName = android.os.Process.myProcessName();
            } else if (sdkInt < 28 || (processName = Application.getProcessName()) == null) {
                processName = ProcessNameReader.readProcessName();
                if (processName == null) {
                    processName = "";
                }
            }
            return new ProcessInfo(processName, currentPid, 0, false);
        }
        return currentProcessInfo;
    }

    /**
     * Any failure is logged under logContext.tag and turned into null, whereas
     * getPackageInfoCompat throws.
     */
    public static final PackageInfo getPackageInfoOrNull(Context context, LogContext logContext) {

        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
            }
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {

            StringFormat.logWithCause("Error getting package info: ", e, '.', logContext.tag);

            return null;
        }
    }

    /**
     * Always uses the PackageInfoFlags overload, which exists only from API 33.
     */
    public static PackageInfo getPackageInfoCompat(PackageManager packageManager, Context context) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
    }

    /**
     * This class-typed getParcelable overload exists from API 33.
     */
    public static Object getParcelableValue(Bundle bundle, String key) {
        return bundle.getParcelable(key, ParcelableRecord.class);
    }

    /**
     * Looks up the camera's recommended ten-bit profile constant in RecommendedDynamicRangeMap.
     * Returns null when the camera reports no recommendation.
     */
    public static TenBitDynamicRange getRecommendedTenBitDynamicRangeProfile(CameraMetadataHolder metadata) {

        CameraCharacteristics.Key<Long> key = CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE;
        Long recommendedProfile = (Long) ((CameraMetadataImpl) metadata).get(key);

        if (recommendedProfile != null) {
            return (TenBitDynamicRange) RecommendedDynamicRangeMap.MAP.get(recommendedProfile);
        } else {
            return null;
        }
    }

    public static String getUniqueId(AccessibilityNodeInfo info) {
        return info.getUniqueId();
    }

    /**
     * Flag 4096 is GET_PERMISSIONS, which fills requestedPermissions with the permissions the
     * manifest declares. This checks what is declared, not what is granted. Any exception is
     * printed and reported as false.
     */
    public static boolean hasRequestedPermission(Context context, String permission) {
        try {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo pkgInfo;
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                pkgInfo = pkgManager.getPackageInfo(context.getPackageName(),
                        PackageManager.PackageInfoFlags.of(4096L));
            } else {
                pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 4096);
            }

            String[] requestedPermissions = pkgInfo.requestedPermissions;

            if (requestedPermissions != null) {
                for (String per : requestedPermissions) {
                    if (per.equals(permission)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Process.isSdkSandbox exists from API 33. Earlier releases always report false.
     */
    public static boolean isSdkSandbox() {
        if (Build.VERSION.SDK_INT >= 33) {
            return android.os.Process.isSdkSandbox();
        }
        return false;
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo info) {

        return info.isTextSelectable();
    }

    /**
     * Rejects recycled bitmaps and zero-size dimensions. The bitmap itself must not be null.
     */
    public static final boolean isBitmapValid(Bitmap bitmap) {
        return !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Skips only null values and empty strings. Other values such as an Integer 0 or an empty
     * collection are stored.
     */
    public static final void putIfNotEmpty(LinkedHashMap map, String key, Object value) {
        if (value == null || value instanceof String && ((CharSequence) value).length() == 0) {
            return;
        }

        map.put(key, value);
    }

    /**
     * Performs the same declared-permission check as hasRequestedPermission, fixed to CAMERA. Only
     * NameNotFoundException is caught here.
     */
    public static boolean hasCameraPermission(Context context) {
        try {

            PackageManager pkgManager = context.getPackageManager();

            PackageInfo pkgInfo;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                pkgInfo = pkgManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS)
                );

            } else {

                pkgInfo = pkgManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_PERMISSIONS
                );

            }

            String[] requestedPermissions = pkgInfo.requestedPermissions;
            return requestedPermissions != null && Arrays.asList(requestedPermissions).contains(android.Manifest.permission.CAMERA);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the system zone's offset from UTC at the current instant, so daylight saving is
     * taken into account, in whole minutes. For example, +05:30 gives 330 and −03:30 gives −210.
     */
    public static final int getLocalTimeOffsetMinutes() {
        ZoneId systemZone = ZoneId.systemDefault();
        ZoneIdWrapper tz = ZoneIdWrapperCompanion.of(systemZone);
        Instant now = Clock.systemUTC().instant();
        new InstantWrapper(now);

        ZoneOffset offset = tz.zoneId.getRules().getOffset(now);
        new ZoneOffsetValue(offset);

        return offset.getTotalSeconds() / 60;
    }
}
