/*
 * Provides two independent Android media helpers that share no state. One scans the camera list
 * and classifies each camera's first focal length into an integer lens-type code, collecting the
 * distinct codes it sees. The other wraps a renderer's Surface in an AgoraMediaRenderer, and
 * reports a warning and returns null when no Surface is available.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.SizeF;
import android.view.Surface;

import java.util.LinkedHashSet;

public abstract class MediaHelpers {
    /**
     * Only a facing of 0 or 1 narrows the scan; null or any other value includes every camera.
     * Cameras with no focal lengths or no sensor size add nothing. Any exception ends the scan,
     * but the codes gathered so far are still returned, in first-seen order and without
     * duplicates.
     */
    public static LinkedHashSet getAvailableLensTypes(CameraManager cameraManager, Integer lensFacing) {
        // Throws NullPointerException at once if cameraManager is null.
        cameraManager.getClass();
        LinkedHashSet lensTypes = new LinkedHashSet();
        Integer requiredFacing;
        if (lensFacing != null && lensFacing.intValue() == 0) {
            requiredFacing = 0;
        } else if (lensFacing != null && lensFacing.intValue() == 1) {
            requiredFacing = 1;
        } else {
            requiredFacing = null;
        }
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            cameraIds.getClass();
            for (String cameraId : cameraIds) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                cameraCharacteristics.getClass();
                if (requiredFacing != null) {
                    Integer facing = (Integer) cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == null || facing.intValue() != requiredFacing.intValue()) continue;
                }
                float[] availableFocalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                SizeF physicalSize = (SizeF) cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                Integer lensType = null;
                if (availableFocalLengths != null && availableFocalLengths.length != 0 && physicalSize != null) {
                    // Only the first listed focal length is classified, even when a camera reports
                    // several.
                    float focalLength = availableFocalLengths[0];
                    float physicalWidthMm = physicalSize.getWidth();
                    float physicalHeightMm = physicalSize.getHeight();
                    int equivalentFocalLength;
                    // A non-positive sensor side or a negative focal length yields -1, which
                    // leaves this camera unclassified.
                    if (physicalWidthMm <= 0.0f || physicalHeightMm <= 0.0f || focalLength < 0.0f) {
                        equivalentFocalLength = -1;
                    } else {
                        // 43.27 mm is the diagonal of a full-frame (35 mm) sensor
                        float referenceDiagonalMm = 43.27f;
                        // Scales the real focal length by the ratio of the full-frame diagonal to
                        // this sensor's diagonal, then truncates to int. For example, a 6.4 x 4.8
                        // mm sensor has an 8 mm diagonal, so a 4.0 mm lens gives 43.27 / 8 * 4.0 =
                        // 21.6, stored as 21.
                        equivalentFocalLength = (int) (referenceDiagonalMm
                                / (float) Math.sqrt(physicalHeightMm * physicalHeightMm + physicalWidthMm * physicalWidthMm)
                                * focalLength);
                    }
                    if (equivalentFocalLength >= 0) {
                        // Values below 20 map to 1, values from 20 to 35 inclusive map to 0, and
                        // values above 35 map to 2, so the example value 21 becomes 0.
                        lensType = equivalentFocalLength < 20 ? 1 : equivalentFocalLength <= 35 ? 0 : 2;
                    }
                }
                if (lensType != null) {
                    lensTypes.add(lensType);
                }
            }
        } catch (Exception exception) {
            Log.e("MobileScannerLensSelector", "Failed to enumerate cameras", exception);
        }
        return lensTypes;
    }

    public static final AgoraMediaRenderer createAgoraRenderer(VideoRenderer2 videoRenderer, AgoraRtcPlaySource playSource) {
        videoRenderer.getClass();
        if (videoRenderer instanceof VideoRenderer2) {
            Surface surface = videoRenderer.getSurface2();
            if (surface == null) {
                ErrorReporter.reportWarning(videoRenderer.rendererId.concat(" does not provide a valid Surface."));
                return null;
            }

            LogHelper.info(
                    LogHelper.VERBOSE_INSTANCE,
                    "[" + videoRenderer.rendererId + "] create Agora renderer with surface@" + System.identityHashCode(surface),
                    "AgoraRtcMediaRenderer", 2
            );
            // Both helper objects passed to the renderer are built around the same videoRenderer
            // that supplied the Surface.
            SurfaceProvider surfaceAdapter = new SurfaceProvider(videoRenderer, 2);
            AgoraMediaRenderer agoraMediaRenderer =
                    new AgoraMediaRenderer(surface, playSource, surfaceAdapter, new SwitchFunction2(videoRenderer, 0));
            return agoraMediaRenderer;
        }

        ErrorReporter.reportError(Diagnostics.concat(ClassReflection.of(videoRenderer.getClass()).getSimpleName(), " is not supported."));
        return null;
    }
}
