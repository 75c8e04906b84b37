/*
 * Packs eleven unrelated zero-argument actions into one Function0. The constructor fixes a type
 * code and a payload, and invoke casts the payload to the class that code expects and runs the
 * matching branch. The branches build strings, relaunch the app's launch activity, pick and create
 * a camera capturer, start a player, or read camera metadata. A payload of the wrong class fails
 * with ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;

import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk;

import java.util.concurrent.Executor;

import kotlin.Unit;

import org.webrtc.CameraEnumerator;

/**
 * Zero-argument callback whose behaviour is selected by {@code type} and applied to {@code payload}.
 */
public final class DelegatingSupplier implements Function0 {

  /**
   * Selects the branch in invoke: values 0 to 9 each pick a case, and any other value falls to the
   * stream-configuration branch.
   */
  public final int type;
  public final Object payload;

  public DelegatingSupplier(Object payload, int type) {
    this.type = type;
    this.payload = payload;
  }

  @Override
  public final Object invoke() {
    switch (this.type) {
      case 0:
        return "Failed to save screenshot, err: ".concat(Throwables.describe((Throwable) this.payload));
      case 1: {
        KeyedEntry entry = (KeyedEntry) this.payload;
        return EntryResolver.resolve(entry, entry.key);
      }
      case 2: {
        FileShareHelper share = (FileShareHelper) this.payload;
        // Uses the activity's package name, and the context's only when no activity is attached;
        // that name and the share-provider suffix go to Diagnostics.join.
        Context activity = (Activity) share.activity;
        return Diagnostics.join((activity == null ? (Context) share.context : activity).getPackageName(),
            ".flutter.share_provider");
      }
      case 3: {
        Activity activity = (Activity) this.payload;
        // A null launch intent skips both adjustments below but is still passed to startActivity.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launchIntent != null) {
          launchIntent.setPackage(null);
        }
        if (launchIntent != null) {
          // CLEAR_TOP brings an existing instance of the launch activity forward and finishes the
          // activities above it.
          launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(launchIntent);
        return Unit.INSTANCE;
      }
      case 4:
        return new ActivityAccess((Activity) ((ActivityHolder) this.payload).activity);
      case 5:
        return (Handler) ((Function0) this.payload).invoke();
      case 6:
        return (Executor) ((ExecutorSource) this.payload).invoke();
      case 7:
        return ((QuirkedCamera) this.payload).cameraInfo.getQuirks().find(UltraWideFlashCaptureUnderexposureQuirk.class);
      case 8: {
        CameraCapturerSource source = (CameraCapturerSource) this.payload;
        CameraEnumerator cameraEnumerator = source.enumerator;
        CaptureConstraints constraints = source.constraints;
        constraints.getClass();
        // Any facing but Environment, no facing included, asks for a front-facing device.
        boolean frontFacing = constraints.facingMode != FacingMode.Environment;
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        String match = null;
        // The first device whose facing matches is used.
        for (String str : deviceNames) {
          if (cameraEnumerator.isFrontFacing(str) == frontFacing) {
            match = str;
            break;
          }
        }
        // With no device of the wanted facing, capture fails with an error built from the
        // constraints; the other facing is never tried.
        if (match == null) {
          throw CaptureErrors.noCameraFor(constraints);
        }
        // Stores the chosen device name and its facing in a copy of the settings, which then
        // supplies the device id for createCapturer.
        source.settings = CaptureSettings.copy(source.settings, match,
            frontFacing ? FacingMode.User : FacingMode.Environment, null, null, null, 16343);
        String deviceId = source.settings.deviceId;
        if (deviceId != null) {
          Object capturer = cameraEnumerator.createCapturer(deviceId, new CapturerEventsHandler(source));
          capturer.getClass();
          return capturer;
        }
        Failures.illegalState("Required value was null.");
        return null;
      }
      case 9: {
        PlayerController controller = (PlayerController) this.payload;
        // The player starts only while the controller is active and a player is attached;
        // otherwise the call does nothing.
        if (controller.active) {
          StartablePlayer player = controller.player;
          if (player != null) {
            player.start();
          }
        }
        return Unit.INSTANCE;
      }
      default: {
        // Reads the stream configuration map from the camera metadata; when the entry is missing,
        // control goes to Failures.illegalState instead.
        CameraCharacteristics.Key<StreamConfigurationMap> key = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP;
        Object value = ((CameraMetadataImpl) ((StreamConfigSource) this.payload).metadata).get(key);
        if (value != null) {
          return (StreamConfigurationMap) value;
        }
        Failures.illegalState("Required value was null.");
        return null;
      }
    }
  }
}
