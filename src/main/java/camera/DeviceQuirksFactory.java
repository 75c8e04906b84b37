/*
 * Builds the list of device-wide quirks from a QuirkSettings object. createDeviceQuirks walks 20
 * quirk classes in a fixed order. For each class it calls that class's argument-free static method
 * and adds the quirk when quirkSettings.shouldEnable accepts the class and value. The plain list
 * is returned, and DeviceQuirks wraps it in a Quirks object from its registry observer.
 */
package camera;

import quirk.QuirkSettings;

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionShouldUseMrirQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCapturePixelHDRPlusQuirk;
import androidx.camera.camera2.internal.compat.quirk.InvalidVideoProfilesQuirk;
import androidx.camera.camera2.internal.compat.quirk.Nexus4AndroidLTargetAspectRatioQuirk;
import androidx.camera.camera2.internal.compat.quirk.Preview3AThreadCrashQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewPixelHDRnetQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewUnderExposureQuirk;
import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.camera2.internal.compat.quirk.StillCaptureFlashStopRepeatingQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchIsClosedAfterImageCapturingQuirk;
import androidx.camera.camera2.internal.compat.quirk.ZslDisablerQuirk;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceQuirksFactory
{

  /**
   * No camera data comes in, unlike CameraQuirksFactory, so the outcome depends only on
   * quirkSettings and what each static method returns. The list holds 0 to 20 entries.
   */
  public static List createDeviceQuirks(QuirkSettings quirkSettings)
  {
    // Returned as is, so the caller gets this mutable list. Entries follow block order; for
    // example, if only those two checks pass, the list is [ExtraCroppingQuirk, ZslDisablerQuirk].
    List quirks = new ArrayList();

    // The static method runs before shouldEnable, so every check executes on each call whatever
    // the settings say. An instance is created only after acceptance.
    if (quirkSettings.shouldEnable(ImageCapturePixelHDRPlusQuirk.class, ImageCapturePixelHDRPlusQuirk.c()))
    {
      quirks.add(new ImageCapturePixelHDRPlusQuirk());
    }

    // Static check names differ per class (c above, e here, r and h further down), so each block
    // must call the method its own class declares.
    if (quirkSettings.shouldEnable(ExtraCroppingQuirk.class, ExtraCroppingQuirk.e()))
    {
      quirks.add(new ExtraCroppingQuirk());
    }

    if (quirkSettings.shouldEnable(Nexus4AndroidLTargetAspectRatioQuirk.class, Nexus4AndroidLTargetAspectRatioQuirk.d()))
    {
      quirks.add(new Nexus4AndroidLTargetAspectRatioQuirk());
    }

    if (quirkSettings.shouldEnable(ExcludedSupportedSizesQuirk.class, ExcludedSupportedSizesQuirk.r()))
    {
      quirks.add(new ExcludedSupportedSizesQuirk());
    }

    if (quirkSettings.shouldEnable(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class, CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.c()))
    {
      quirks.add(new CrashWhenTakingPhotoWithAutoFlashAEModeQuirk());
    }

    if (quirkSettings.shouldEnable(PreviewPixelHDRnetQuirk.class, PreviewPixelHDRnetQuirk.c()))
    {
      quirks.add(new PreviewPixelHDRnetQuirk());
    }

    if (quirkSettings.shouldEnable(StillCaptureFlashStopRepeatingQuirk.class, StillCaptureFlashStopRepeatingQuirk.c()))
    {
      quirks.add(new StillCaptureFlashStopRepeatingQuirk());
    }

    if (quirkSettings.shouldEnable(ExtraSupportedSurfaceCombinationsQuirk.class, ExtraSupportedSurfaceCombinationsQuirk.h()))
    {
      quirks.add(new ExtraSupportedSurfaceCombinationsQuirk());
    }

    if (quirkSettings.shouldEnable(FlashAvailabilityBufferUnderflowQuirk.class, FlashAvailabilityBufferUnderflowQuirk.d()))
    {
      quirks.add(new FlashAvailabilityBufferUnderflowQuirk());
    }

    if (quirkSettings.shouldEnable(RepeatingStreamConstraintForVideoRecordingQuirk.class, RepeatingStreamConstraintForVideoRecordingQuirk.d()))
    {
      quirks.add(new RepeatingStreamConstraintForVideoRecordingQuirk());
    }

    if (quirkSettings.shouldEnable(TextureViewIsClosedQuirk.class, TextureViewIsClosedQuirk.c()))
    {
      quirks.add(new TextureViewIsClosedQuirk());
    }

    if (quirkSettings.shouldEnable(CaptureSessionOnClosedNotCalledQuirk.class, CaptureSessionOnClosedNotCalledQuirk.c()))
    {
      quirks.add(new CaptureSessionOnClosedNotCalledQuirk());
    }

    if (quirkSettings.shouldEnable(TorchIsClosedAfterImageCapturingQuirk.class, TorchIsClosedAfterImageCapturingQuirk.c()))
    {
      quirks.add(new TorchIsClosedAfterImageCapturingQuirk());
    }

    if (quirkSettings.shouldEnable(ZslDisablerQuirk.class, ZslDisablerQuirk.f()))
    {
      quirks.add(new ZslDisablerQuirk());
    }

    if (quirkSettings.shouldEnable(ExtraSupportedOutputSizeQuirk.class, ExtraSupportedOutputSizeQuirk.f()))
    {
      quirks.add(new ExtraSupportedOutputSizeQuirk());
    }

    if (quirkSettings.shouldEnable(InvalidVideoProfilesQuirk.class, InvalidVideoProfilesQuirk.p()))
    {
      quirks.add(new InvalidVideoProfilesQuirk());
    }

    if (quirkSettings.shouldEnable(Preview3AThreadCrashQuirk.class, Preview3AThreadCrashQuirk.c()))
    {
      quirks.add(new Preview3AThreadCrashQuirk());
    }

    if (quirkSettings.shouldEnable(SmallDisplaySizeQuirk.class, SmallDisplaySizeQuirk.d()))
    {
      quirks.add(new SmallDisplaySizeQuirk());
    }

    // Adds whatever object PreviewUnderExposureQuirk's static field holds at that moment, instead
    // of constructing a new one as every other block does.
    if (quirkSettings.shouldEnable(PreviewUnderExposureQuirk.class, PreviewUnderExposureQuirk.c()))
    {
      quirks.add(PreviewUnderExposureQuirk.a);
    }

    // Last block, so a quirk appended after it lands at the end of the returned list.
    if (quirkSettings.shouldEnable(CaptureSessionShouldUseMrirQuirk.class, CaptureSessionShouldUseMrirQuirk.c()))
    {
      quirks.add(new CaptureSessionShouldUseMrirQuirk());
    }

    // An empty list comes back when every check is rejected.
    return quirks;
  }
}
