/*
 * Builds the per-camera quirk set. createCameraQuirks takes the quirk settings from QuirkRegistry
 * and walks a fixed sequence of 28 quirk classes. For each class it gets a value from that class's
 * static method (23 of them read the camera's CameraInfoImpl) and adds a new instance when
 * quirkSettings.shouldEnable accepts that class and value. The collected list is wrapped in a
 * Quirks object, logged under the CameraQuirks tag and returned. The class keeps no fields, so
 * each call starts from an empty list.
 */
package camera;

import logging.Logger;

import quirk.QuirkRegistry;
import quirk.QuirkSettings;
import quirk.Quirks;

import androidx.camera.camera2.internal.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk;
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.internal.compat.quirk.AfRegionFlipHorizontallyQuirk;
import androidx.camera.camera2.internal.compat.quirk.AspectRatioLegacyApi21Quirk;
import androidx.camera.camera2.internal.compat.quirk.CamcorderProfileResolutionQuirk;
import androidx.camera.camera2.internal.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureNoResponseQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionStuckQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk;
import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.FlashTooSlowQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFlashNotFireQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureWashedOutImageQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk;
import androidx.camera.camera2.internal.compat.quirk.IncorrectCaptureStateQuirk;
import androidx.camera.camera2.internal.compat.quirk.JpegCaptureDownsizingQuirk;
import androidx.camera.camera2.internal.compat.quirk.JpegHalCorruptImageQuirk;
import androidx.camera.camera2.internal.compat.quirk.LegacyCameraOutputConfigNullPointerQuirk;
import androidx.camera.camera2.internal.compat.quirk.LegacyCameraSurfaceCleanupQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.internal.compat.quirk.TemporalNoiseQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;
import androidx.camera.camera2.internal.compat.quirk.YuvImageOnePixelShiftQuirk;

import java.util.ArrayList;
import java.util.List;

import compat.CameraInfoImpl;

public abstract class CameraQuirksFactory
{

  /**
   * All 28 blocks below share one shape. Adding a quirk means adding one more block, and where
   * that block sits sets the quirk's place in the result.
   */
  public static Quirks createCameraQuirks(String cameraId, CameraInfoImpl cameraCharacteristics)
  {
    // Fetched before any check, so all 28 decisions in this call consult the same QuirkSettings
    // object.
    QuirkSettings quirkSettings = QuirkRegistry.getInstance().getSettings();

    // Insertion order follows the if blocks. For example, if only the first and third checks pass,
    // the list is [AeFpsRangeLegacyQuirk, JpegHalCorruptImageQuirk].
    List quirks = new ArrayList();
    // Java evaluates the static method before calling shouldEnable, so every quirk's check runs on
    // each call even when the settings then reject that quirk.
    if (quirkSettings.shouldEnable(AeFpsRangeLegacyQuirk.class, AeFpsRangeLegacyQuirk.d(cameraCharacteristics)))
    {
      // This quirk, CamcorderProfileResolutionQuirk and TorchFlashRequiredFor3aUpdateQuirk receive
      // the camera info in their constructors; the rest are built with no arguments.
      quirks.add(new AeFpsRangeLegacyQuirk(cameraCharacteristics));
    }

    // Static check names vary between quirk classes (d here, c in the next block), so a copied
    // block must call the name that its own class declares.
    if (quirkSettings.shouldEnable(AspectRatioLegacyApi21Quirk.class, AspectRatioLegacyApi21Quirk.d(cameraCharacteristics)))
    {
      quirks.add(new AspectRatioLegacyApi21Quirk());
    }

    if (quirkSettings.shouldEnable(JpegHalCorruptImageQuirk.class, JpegHalCorruptImageQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new JpegHalCorruptImageQuirk());
    }

    if (quirkSettings.shouldEnable(JpegCaptureDownsizingQuirk.class, JpegCaptureDownsizingQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new JpegCaptureDownsizingQuirk());
    }

    // The same camera info object goes to both the check and the constructor, so both see one
    // camera's data.
    if (quirkSettings.shouldEnable(CamcorderProfileResolutionQuirk.class, CamcorderProfileResolutionQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new CamcorderProfileResolutionQuirk(cameraCharacteristics));
    }

    if (quirkSettings.shouldEnable(CaptureNoResponseQuirk.class, CaptureNoResponseQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new CaptureNoResponseQuirk());
    }

    if (quirkSettings.shouldEnable(LegacyCameraOutputConfigNullPointerQuirk.class, LegacyCameraOutputConfigNullPointerQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new LegacyCameraOutputConfigNullPointerQuirk());
    }

    if (quirkSettings.shouldEnable(LegacyCameraSurfaceCleanupQuirk.class, LegacyCameraSurfaceCleanupQuirk.d(cameraCharacteristics)))
    {
      quirks.add(new LegacyCameraSurfaceCleanupQuirk());
    }

    if (quirkSettings.shouldEnable(ImageCaptureWashedOutImageQuirk.class, ImageCaptureWashedOutImageQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new ImageCaptureWashedOutImageQuirk());
    }

    if (quirkSettings.shouldEnable(CameraNoResponseWhenEnablingFlashQuirk.class, CameraNoResponseWhenEnablingFlashQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new CameraNoResponseWhenEnablingFlashQuirk());
    }

    if (quirkSettings.shouldEnable(YuvImageOnePixelShiftQuirk.class, YuvImageOnePixelShiftQuirk.i(cameraCharacteristics)))
    {
      quirks.add(new YuvImageOnePixelShiftQuirk());
    }

    if (quirkSettings.shouldEnable(FlashTooSlowQuirk.class, FlashTooSlowQuirk.d(cameraCharacteristics)))
    {
      quirks.add(new FlashTooSlowQuirk());
    }

    if (quirkSettings.shouldEnable(AfRegionFlipHorizontallyQuirk.class, AfRegionFlipHorizontallyQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new AfRegionFlipHorizontallyQuirk());
    }

    if (quirkSettings.shouldEnable(ConfigureSurfaceToSecondarySessionFailQuirk.class, ConfigureSurfaceToSecondarySessionFailQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new ConfigureSurfaceToSecondarySessionFailQuirk());
    }

    if (quirkSettings.shouldEnable(PreviewOrientationIncorrectQuirk.class, PreviewOrientationIncorrectQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new PreviewOrientationIncorrectQuirk());
    }

    if (quirkSettings.shouldEnable(CaptureSessionStuckQuirk.class, CaptureSessionStuckQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new CaptureSessionStuckQuirk());
    }

    if (quirkSettings.shouldEnable(ImageCaptureFlashNotFireQuirk.class, ImageCaptureFlashNotFireQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new ImageCaptureFlashNotFireQuirk());
    }

    if (quirkSettings.shouldEnable(ImageCaptureWithFlashUnderexposureQuirk.class, ImageCaptureWithFlashUnderexposureQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new ImageCaptureWithFlashUnderexposureQuirk());
    }

    if (quirkSettings.shouldEnable(ImageCaptureFailWithAutoFlashQuirk.class, ImageCaptureFailWithAutoFlashQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new ImageCaptureFailWithAutoFlashQuirk());
    }

    if (quirkSettings.shouldEnable(IncorrectCaptureStateQuirk.class, IncorrectCaptureStateQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new IncorrectCaptureStateQuirk());
    }

    // An instance is created only inside the if, after the check passes, so a rejected quirk is
    // never constructed.
    if (quirkSettings.shouldEnable(TorchFlashRequiredFor3aUpdateQuirk.class, TorchFlashRequiredFor3aUpdateQuirk.f(cameraCharacteristics)))
    {
      quirks.add(new TorchFlashRequiredFor3aUpdateQuirk(cameraCharacteristics));
    }

    // This check and the PreviewDelay, ImageCaptureFailedWhenVideoCaptureIsBound,
    // ImageCaptureFailedForVideoSnapshot and AbnormalStream checks take no argument, so their
    // outcome cannot vary with the camera info passed in.
    if (quirkSettings.shouldEnable(PreviewStretchWhenVideoCaptureIsBoundQuirk.class, PreviewStretchWhenVideoCaptureIsBoundQuirk.i()))
    {
      quirks.add(new PreviewStretchWhenVideoCaptureIsBoundQuirk());
    }

    if (quirkSettings.shouldEnable(PreviewDelayWhenVideoCaptureIsBoundQuirk.class, PreviewDelayWhenVideoCaptureIsBoundQuirk.c()))
    {
      quirks.add(new PreviewDelayWhenVideoCaptureIsBoundQuirk());
    }

    if (quirkSettings.shouldEnable(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk.class, ImageCaptureFailedWhenVideoCaptureIsBoundQuirk.j()))
    {
      quirks.add(new ImageCaptureFailedWhenVideoCaptureIsBoundQuirk());
    }

    // Between the argument-free checks, this one again receives the camera info.
    if (quirkSettings.shouldEnable(TemporalNoiseQuirk.class, TemporalNoiseQuirk.d(cameraCharacteristics)))
    {
      quirks.add(new TemporalNoiseQuirk());
    }

    if (quirkSettings.shouldEnable(ImageCaptureFailedForVideoSnapshotQuirk.class, ImageCaptureFailedForVideoSnapshotQuirk.e()))
    {
      quirks.add(new ImageCaptureFailedForVideoSnapshotQuirk());
    }

    if (quirkSettings.shouldEnable(CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk.class, CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk.c(cameraCharacteristics)))
    {
      quirks.add(new CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk());
    }

    if (quirkSettings.shouldEnable(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk.class, AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk.d()))
    {
      quirks.add(new AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk());
    }

    // The list is wrapped only after every check has run, so the result includes each enabled
    // quirk. When nothing passes, an empty list is still wrapped.
    Quirks result = new Quirks(quirks);
    // Prints Quirks.describe of the result, showing which quirks this camera ended up with.
    Logger.debug("CameraQuirks", "camera2 CameraQuirks = " + Quirks.describe(result));
    return result;
  }
}
