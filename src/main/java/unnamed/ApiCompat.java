/*
 * Gives static access to single platform calls on contexts, accessibility nodes, velocity
 * trackers, view configuration, bitmaps, text views, activity options and camera2 sessions, and
 * holds no state. Most methods pass their arguments straight through and return the platform
 * result. Two methods do real work: getDoubleFromBundle picks the first usable number from a
 * Bundle, and locationToMap turns a Location into a map of named values. locationToMap branches on
 * Build.VERSION.SDK_INT and calls getDoubleFromBundle for vertical speed.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraExtensionCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.ExtensionSessionConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class ApiCompat {
    public static Context createDeviceContext(Context context, int deviceId) {
        return context.createDeviceContext(deviceId);
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.getAxisVelocity(axis);
    }

    public static void getBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, Rect rect) {
        accessibilityNodeInfo.getBoundsInWindow(rect);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getContainerTitle();
    }

    public static int getDeviceId(Context context) {
        return context.getDeviceId();
    }

    /**
     * Walks the keys in the order given and returns the first value that is a Number with a finite
     * double value. A missing key, a non-numeric value, NaN or an infinity moves on to the next
     * key. A null bundle, no keys or no usable value gives null. For example, with keys ("a", "b")
     * and a bundle holding a = NaN and b = 2 (an Integer), a is skipped and 2.0 is returned.
     */
    public static Double getDoubleFromBundle(Bundle bundle, String... keys) {
        if (bundle != null) {
            for (String key : keys) {
                if (bundle.containsKey(key)) {
                    Object obj = bundle.get(key);
                    if (obj instanceof Number) {
                        double doubleValue = ((Number) obj).doubleValue();
                        if (!Double.isNaN(doubleValue) && !Double.isInfinite(doubleValue)) {
                            return doubleValue;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static int getMaxFlingVelocity(ViewConfiguration viewConfiguration, int inputDeviceId, int axis, int source) {
        return viewConfiguration.getScaledMaximumFlingVelocity(inputDeviceId, axis, source);
    }

    public static int getMinFlingVelocity(ViewConfiguration viewConfiguration, int inputDeviceId, int axis, int source) {
        return viewConfiguration.getScaledMinimumFlingVelocity(inputDeviceId, axis, source);
    }

    public static boolean hasGainmap(Bitmap bitmap) {
        return bitmap.hasGainmap();
    }

    public static boolean isAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isAccessibilityDataSensitive();
    }

    public static final boolean isCaptureProcessProgressAvailable(CameraExtensionCharacteristics cameraExtensionCharacteristics, int extension) {
        return cameraExtensionCharacteristics.isCaptureProcessProgressAvailable(extension);
    }

    public static final boolean isPostviewAvailable(CameraExtensionCharacteristics cameraExtensionCharacteristics, int extension) {
        return cameraExtensionCharacteristics.isPostviewAvailable(extension);
    }

    /**
     * The holder must be a CameraMetadataReader or the cast throws ClassCastException. When the
     * characteristic reports no array, the method returns false without calling cn0.e; otherwise
     * it returns cn0.e(1, overrides).
     */
    public static final boolean isOverrideSettingsAvailable(CameraMetadataHolder cameraMetadataHolder) {
        CameraCharacteristics.Key key = CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES;
        int[] overrides = (int[]) ((CameraMetadataReader) cameraMetadataHolder).get(key);
        return overrides != null && cn0.e(1, overrides);
    }

    public static final void onReadoutStarted(CameraCaptureSession.CaptureCallback captureCallback, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long timestamp, long frameNumber) {
        captureCallback.onReadoutStarted(cameraCaptureSession, captureRequest, timestamp, frameNumber);
    }

    public static void setLineHeightCompat(TextView textView, int unit, float lineHeight) {
        textView.setLineHeight(unit, lineHeight);
    }

    public static final void setPostviewOutputConfiguration(ExtensionSessionConfiguration extensionSessionConfiguration, OutputConfiguration outputConfiguration) {
        extensionSessionConfiguration.setPostviewOutputConfiguration(outputConfiguration);
    }

    /**
     * Replaces any value the map already held for CONTROL_SETTINGS_OVERRIDE. Because the map is
     * linked, a new key goes at the end, while a replaced key keeps its position.
     */
    public static final void putSettingsOverride(LinkedHashMap linkedHashMap) {
        linkedHashMap.put(CaptureRequest.CONTROL_SETTINGS_OVERRIDE, 1);
    }

    /**
     * Passes false on every call; there is no parameter that turns sharing on.
     */
    public static void setShareIdentityEnabled(ActivityOptions activityOptions) {
        activityOptions.setShareIdentityEnabled(false);
    }

    /**
     * A null location gives null. Otherwise latitude, longitude, timestamp and is_mocked are
     * always present, and every other key appears only when the location or its extras supply it,
     * so readers must treat those keys as optional.
     */
    public static HashMap locationToMap(Location location) {
        if (location == null) {
            return null;
        }
        HashMap map = new HashMap();
        map.put("latitude", Double.valueOf(location.getLatitude()));
        map.put("longitude", Double.valueOf(location.getLongitude()));
        map.put("timestamp", Long.valueOf(location.getTime()));
        int sdkInt = Build.VERSION.SDK_INT;
        // API 31 and up use isMock; older releases fall back to isFromMockProvider.
        map.put("is_mocked", Boolean.valueOf(sdkInt >= 31 ? location.isMock() : location.isFromMockProvider()));
        // altitude can be written up to three times and the last write wins: first the plain
        // altitude, then the geolocator_mslAltitude extra, then the platform MSL altitude on API
        // 34 and up. For example, altitude 120.0 with an extra of 80.5 and no platform MSL value
        // ends as 80.5.
        if (location.hasAltitude()) {
            map.put("altitude", Double.valueOf(location.getAltitude()));
        }
        if (sdkInt >= 26 && location.hasVerticalAccuracy()) {
            // Stored as a Float, while accuracy, heading and speed are widened to Double, so the
            // map holds mixed boxed types. An MSL altitude accuracy found later replaces this
            // value.
            map.put("altitude_accuracy", Float.valueOf(location.getVerticalAccuracyMeters()));
        }
        if (location.hasAccuracy()) {
            map.put("accuracy", Double.valueOf(location.getAccuracy()));
        }
        if (location.hasBearing()) {
            map.put("heading", Double.valueOf(location.getBearing()));
        }
        if (sdkInt >= 26 && location.hasBearingAccuracy()) {
            map.put("heading_accuracy", Float.valueOf(location.getBearingAccuracyDegrees()));
        }
        if (location.hasSpeed()) {
            map.put("speed", Double.valueOf(location.getSpeed()));
        }
        if (sdkInt >= 26 && location.hasSpeedAccuracy()) {
            map.put("speed_accuracy", Double.valueOf(location.getSpeedAccuracyMetersPerSecond()));
        }
        // A location with null extras never gets vertical speed, satellite counts or the MSL
        // altitude override, even on API 34 and up, because those checks all sit inside this
        // block.
        if (location.getExtras() != null) {
            if (location.getExtras().containsKey("geolocator_mslAltitude")) {
                map.put("altitude", Double.valueOf(location.getExtras().getDouble("geolocator_mslAltitude")));
            }
            if (location.getExtras().containsKey("geolocator_mslSatelliteCount")) {
                map.put("gnss_satellite_count", Double.valueOf(location.getExtras().getDouble("geolocator_mslSatelliteCount")));
            }
            if (location.getExtras().containsKey("geolocator_mslSatellitesUsedInFix")) {
                map.put("gnss_satellites_used_in_fix", Double.valueOf(location.getExtras().getDouble("geolocator_mslSatellitesUsedInFix")));
            }
            if (sdkInt >= 34 && location.hasMslAltitude()) {
                map.put("altitude", Double.valueOf(location.getMslAltitudeMeters()));
                if (location.hasMslAltitudeAccuracy()) {
                    map.put("altitude_accuracy", Float.valueOf(location.getMslAltitudeAccuracyMeters()));
                }
            }
            // Key spellings are tried in this order and the first finite number wins. So
            // geolocator_verticalSpeed beats vVel when both are present.
            Double doubleFromBundle = getDoubleFromBundle(location.getExtras(), "geolocator_verticalSpeed", "vertical_speed", "verticalSpeed", "vVel");
            if (doubleFromBundle != null) {
                map.put("vertical_speed", doubleFromBundle);
            }
            Double doubleFromBundle2 = getDoubleFromBundle(location.getExtras(), "geolocator_verticalSpeedAccuracy", "vertical_speed_accuracy", "verticalSpeedAccuracy");
            // A negative accuracy is dropped and 0.0 is kept; the vertical speed itself may be any
            // finite value, including a negative one.
            if (doubleFromBundle2 != null && doubleFromBundle2.doubleValue() >= 0.0d) {
                map.put("vertical_speed_accuracy", doubleFromBundle2);
            }
        }
        return map;
    }

    public static int getContextDeviceId(Context context) {
        return context.getDeviceId();
    }
}
