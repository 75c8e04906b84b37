/*
 * Holds two unrelated static helpers. getOppositeCameraId inspects camera "0" or "1" through the
 * registry and returns an id to skip, or null. setUpScrollMessageHandlers binds seven
 * scroll-related channels on a messenger to one api object, or clears their handlers when no api
 * is given; all seven channels share a single codec.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

public abstract class CameraIdResolver {

    /**
     * LENS_FACING uses the Android constants 0 for front and 1 for back. If the caller is
     * back-facing (1) and camera "0" also reports back, "1" is returned; if the caller is
     * front-facing (0) and camera "1" reports front, "0" is returned. A null or other facing
     * value, a null metadata value or a mismatch gives null.
     */
    public static String getOppositeCameraId(CameraRegistry cameraRegistry, Integer currentLensFacing) {
        String cameraIdToSkip = null;
        try {
            if (currentLensFacing != null && currentLensFacing == 1) {
                CameraIdChecker.check("0");
                CameraInfo cameraInfo = CameraRegistry.getCameraInfo(cameraRegistry, "0");
                Integer frontFacingValue = (Integer) ((CameraMetadata) cameraInfo).get(CameraCharacteristics.LENS_FACING);
                if (frontFacingValue != null && frontFacingValue == 1) {
                    cameraIdToSkip = "1";
                }
            } else if (currentLensFacing != null && currentLensFacing == 0) {
                CameraIdChecker.check("1");
                CameraInfo cameraInfo = CameraRegistry.getCameraInfo(cameraRegistry, "1");
                Integer backFacingValue = (Integer) ((CameraMetadata) cameraInfo).get(CameraCharacteristics.LENS_FACING);
                if (backFacingValue != null && backFacingValue == 0) {
                    cameraIdToSkip = "0";
                }
            }
        } catch (DoNotDisturbException e) {
            if (LogSettings.isErrorEnabled()) {
                Log.e("CXCP", "Received Do Not Disturb exception while deciding camera id to skip. Please turn off Do Not Disturb mode");
            }
        }
        return cameraIdToSkip;
    }

    public static void setUpScrollMessageHandlers(MessageTransport binaryMessenger, ViewHostApi api) {
        ApiRegistrar registrar;
        ChannelCodec codec;
        // Prefers the registrar's codec so messages are encoded the way the api expects, and falls
        // back to FallbackCodec(3) when there is no api or registrar.
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        } else {
            codec = new FallbackCodec(3);
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.scrollTo", codec, null, 6);
            if (api != null) {
                // The second ViewApiHandler argument selects the operation. It runs 0 to 6 in the
                // same order as the channel names (scrollTo, scrollBy, getScrollPosition, and so
                // on), so adding or reordering a channel needs the index kept in step.
                channel.setHandler(new ViewApiHandler(api, 0));
            } else {
                // With a null api, null is passed as the handler, so the same call can unregister
                // all seven channels.
                channel.setHandler(null);
            }
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.scrollBy", codec, null, 6);
            if (api != null) {
                channel.setHandler(new ViewApiHandler(api, 1));
            } else {
                channel.setHandler(null);
            }
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.getScrollPosition", codec, null, 6);
            if (api != null) {
                channel.setHandler(new ViewApiHandler(api, 2));
            } else {
                channel.setHandler(null);
            }
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setVerticalScrollBarEnabled", codec, null, 6);
            if (api != null) {
                channel.setHandler(new ViewApiHandler(api, 3));
            } else {
                channel.setHandler(null);
            }
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setHorizontalScrollBarEnabled", codec, null, 6);
            if (api != null) {
                channel.setHandler(new ViewApiHandler(api, 4));
            } else {
                channel.setHandler(null);
            }
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setOverScrollMode", codec, null, 6);
            if (api != null) {
                channel.setHandler(new ViewApiHandler(api, 5));
            } else {
                channel.setHandler(null);
            }
        }
        {
            PigeonChannel channel =
                    new PigeonChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.View.setInsetListenerToSetInsetsToZero", codec, null, 6);
            if (api != null) {
                channel.setHandler(new ViewApiHandler(api, 6));
            } else {
                channel.setHandler(null);
            }
        }
    }
}
