/*
 * Collects thin static adapters over Android platform calls used by camera, audio, media,
 * location, telephony and notification code. Most forward a single call. A few add logic:
 * converting EncoderProfiles into proxy objects, mapping playback offload support to an
 * OffloadSupport, recognising Unisoc hardware, choosing a single- or multi-resolution
 * InputConfiguration, and filling LocationRequest defaults. The methods keep no state of their
 * own, so their call order does not matter; only isUnisocDevice and getOffloadConfig read the SDK
 * level themselves.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.hardware.camera2.CameraExtensionCharacteristics;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.InputConfiguration;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.media.MediaFormat;
import android.media.metrics.LogSessionId;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

/** Static wrappers around Android platform APIs. */
public abstract class DeviceCompat {
    /**
     * Registers a telephony callback and at once unregisters it, so the call only probes whether
     * registration succeeds; any RuntimeException moves the source manager to generation 5.
     */
    public static void registerPhoneStateCallback(Context context, SourceManager sourceManager) {
        try {
            TelephonyManager systemService = (TelephonyManager) context.getSystemService("phone");
            systemService.getClass();
            TelephonyStateCallback cb = new TelephonyStateCallback(sourceManager);
            systemService.registerTelephonyCallback((Executor) sourceManager.logger, cb);
            systemService.unregisterTelephonyCallback(cb);
        } catch (RuntimeException e) {
            sourceManager.updateGeneration(5);
        }
    }

    /**
     * Copies every audio and video profile into proxy lists in source order; video proxies get the
     * fixed trailing values 8, 0 and 0 instead of values read from the profile.
     */
    public static EncoderProfilesProxy buildEncoderProfiles(EncoderProfiles profiles) {
        int durationInSec = profiles.getDefaultDurationSeconds();
        int format = profiles.getRecommendedFileFormat();
        List<EncoderProfiles.AudioProfile> audios = profiles.getAudioProfiles();
        ArrayList audioList = new ArrayList();
        for (EncoderProfiles.AudioProfile profile : audios) {
            audioList.add(new AudioProfileProxy(profile.getCodec(), profile.getBitrate(), profile.getSampleRate(), profile.getChannels(), profile.getProfile(), profile.getMediaType()));
        }
        List<EncoderProfiles.VideoProfile> videos = profiles.getVideoProfiles();
        ArrayList videoList = new ArrayList();
        for (EncoderProfiles.VideoProfile profile : videos) {
            videoList.add(new VideoProfileProxy(profile.getCodec(), profile.getMediaType(), profile.getBitrate(), profile.getFrameRate(), profile.getWidth(), profile.getHeight(), profile.getProfile(), 8, 0, 0));
        }
        return EncoderProfilesProxy.create(durationInSec, format, audioList, videoList);
    }

    /**
     * The argument order differs from the platform call, which takes the camera id first.
     */
    public static EncoderProfiles getCamcorderProfiles(int quality, String cameraId) {
        return CamcorderProfile.getAll(cameraId, quality);
    }

    /**
     * A platform result of 0 means offload is unsupported and returns the shared UNSUPPORTED
     * value. Any other result marks offload as supported. Gapless support is set only above SDK 32
     * when the result is 2, so a result of 1 on any release, or 2 on SDK 32, gives supported
     * without gapless.
     */
    public static OffloadSupport getOffloadConfig(AudioFormat format, AudioAttributes audiorAttributes, boolean flag) {
        int nativeOffload = AudioManager.getPlaybackOffloadSupport(format, audiorAttributes);
        if (nativeOffload == 0) {
            return OffloadSupport.UNSUPPORTED;
        }
        OffloadSupportBuilder builder = new OffloadSupportBuilder();
        boolean z2 = false;
        if (Build.VERSION.SDK_INT > 32 && nativeOffload == 2) {
            z2 = true;
        }
        builder.supported = true;
        builder.gaplessSupported = z2;
        builder.extraFlag = flag;
        return builder.build();
    }

    public static final Map getPhysicalResults(TotalCaptureResult result) {
        return result.getPhysicalCameraTotalResults();
    }

    public static final List<Integer> getSupportedExtensions(CameraExtensionCharacteristics characteristics) {
        List<Integer> extensions = characteristics.getSupportedExtensions();
        extensions.getClass();
        return extensions;
    }

    /**
     * Matches when either the manufacturer or the brand equals id, ignoring case; for example, id
     * Itel matches a brand of ITEL even when the manufacturer differs.
     */
    public static boolean isManufacturerOrBrand(String id) {
        String deviceMake = Build.MANUFACTURER;
        deviceMake.getClass();
        if (!deviceMake.equalsIgnoreCase(id)) {
            String deviceBrand = Build.BRAND;
            deviceBrand.getClass();
            if (!deviceBrand.equalsIgnoreCase(id)) {
                return false;
            }
            return true;
        }
        return true;
    }

    public static boolean isMockLocation(Location location) {
        return location.isMock();
    }

    /**
     * Applies three checks in order: on SDK 31 and later, a SoC manufacturer of Spreadtrum; on any
     * release, ums in the lower-cased hardware name; or an Itel manufacturer or brand with sp in
     * that name. For example, hardware UMS512 lower-cases to ums512 and passes the second check.
     */
    public static boolean isUnisocDevice() {
        if (Build.VERSION.SDK_INT >= 31) {
            String deviceSocManufacturer = Build.SOC_MANUFACTURER;
            if ("Spreadtrum".equalsIgnoreCase(deviceSocManufacturer)) {
                return true;
            }
        }
        String deviceHardware = Build.HARDWARE;
        deviceHardware.getClass();
        String currentHardware = deviceHardware.toLowerCase(Locale.ROOT);
        currentHardware.getClass();
        if (!StringMatcher.contains(currentHardware, "ums", false)) {
            String currentHardware2 = deviceHardware.toLowerCase(Locale.ROOT);
            currentHardware2.getClass();
            if (isManufacturerOrBrand("Itel") && StringMatcher.contains(currentHardware2, "sp", false)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * An empty list goes to Failures.illegalState. One entry builds a plain InputConfiguration
     * from its width, height and format. Two or more entries build one stream info per entry,
     * passing str with each size, and combine them into a multi-resolution configuration that
     * takes its format from the first entry.
     */
    public static final InputConfiguration createInputConfiguration(String str, List<InputConfigData> list) {
        list.getClass();
        InputConfiguration getInputConfiguration;
        str.getClass();
        if (list.isEmpty()) {
            Failures.illegalState("Call to create InputConfiguration but list of InputConfigData is empty.");
            return null;
        } else if (list.size() == 1) {
            InputConfigData inputConfigData = (InputConfigData) ListUtils.first(list);
            getInputConfiguration = new InputConfiguration(inputConfigData.width, inputConfigData.height, inputConfigData.format);
        } else {
            ArrayList streamInfos = new ArrayList(CollectionSizeMapper.sizeOrDefault(list, 10));
            for (InputConfigData data : list) {
                InputConfigCompat.prepare();
                streamInfos.add(InputConfigCompat.streamInfo(data.width, data.height, str));
            }
            getInputConfiguration = InputConfigCompat.multiResolution(((InputConfigData) ListUtils.first(list)).format, streamInfos);
        }
        return getInputConfiguration;
    }

    public static void requestLocationUpdates(LocationManager locationManager, String str, LocationRequest request, HandlerExecutor executor,
                                              LocationListenerAdapter additionalCallback) {
        locationManager.requestLocationUpdates(str, request, executor, additionalCallback);
    }

    public static void disableAuthRequired(Notification.Action.Builder builder) {
        final Notification.Action.Builder actionBuilder = (Notification.Action.Builder) builder;
        actionBuilder.setAuthenticationRequired(false);
    }

    public static void attachContext(AudioRecord.Builder builder, Context context) {
        builder.setContext(context);
    }

    /**
     * Copies the log session id into the format only when it differs from
     * ErrorReporter4.noSessionId(), so formats with no real session get no log-session-id key.
     */
    public static void setLogSessionId(FormatHolder holder, PlaybackSession session) {
        LogSessionId eb = session.logSessionId();
        LogSessionId elsId = ErrorReporter4.noSessionId();
        if (!eb.equals(elsId)) {
            ((MediaFormat) holder.format).setString("log-session-id", eb.getStringId());
        }
    }

    /**
     * A minUpdateIntervalMillis of -1 falls back to the main interval; for example, an interval of
     * 5000 with -1 gives a minimum of 5000. Duration and update count are set to their maximum
     * values, so the request has no end of its own, and a max update delay of 0 asks for no
     * batching.
     */
    public static LocationRequest buildLocationRequest(LocationRequestSpec request) {
        LocationRequest.Builder nativeBuilder = new LocationRequest.Builder(request.intervalMillis).setQuality(request.quality);
        long j = request.minUpdateIntervalMillis;
        return nativeBuilder.setMinUpdateIntervalMillis(j != -1 ? j : request.intervalMillis).setDurationMillis(Long.MAX_VALUE).setMaxUpdates(Integer.MAX_VALUE).setMinUpdateDistanceMeters(request.minUpdateDistanceMeters).setMaxUpdateDelayMillis(0).build();
    }
}
