/*
 * Starts camera capture into a WebRTC VideoSource. startCapturing creates a SurfaceTextureHelper
 * and initializes the lazily built capturer against the source's observer. It then picks a size
 * and a frame rate from the camera's supported formats, records them in captureState and starts
 * capture. A non-null surfaceTextureHelper marks a started capturer, and the method needs this
 * object to be a CameraCapturer, whose cameraInfo, config and enumerator it reads.
 */
package unnamed;

import android.content.Context;

import com.melsatra.sdk.webrtc.ApplicationContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.Size;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

public abstract class AbstractVideoCapturer {

    public final VideoSource videoSource;
    /**
     * Read through getValue in startCapturing, once to initialize the capturer and once to start
     * capture.
     */
    public final LazyTag capturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    public CaptureState captureState;
    public CameraErrorHandler errorHandler;

    public AbstractVideoCapturer(VideoSource videoSource) {
        this.errorHandler = new CameraErrors(23);
        this.captureState = new CaptureState(null, null, null, null, null);
        this.videoSource = videoSource;
        this.capturer = new LazyTag(new DelegatingSupplier(this, 8));
    }

    /**
     * Calling this again while surfaceTextureHelper is set only reports a state error and returns.
     */
    public final void startCapturing() throws WakeLockException {
        if (surfaceTextureHelper != null) {
            ErrorReporter.stateError("Video capturer already started");
            return;
        }
        surfaceTextureHelper = SurfaceTextureHelper.create("VideoCapturerTextureHelper", EglBaseHolder.get().getEglBaseContext());
        VideoCapturer videoCapturer = (VideoCapturer) capturer.getValue();
        Context context = ApplicationContextHolder.context;
        videoCapturer.initialize(surfaceTextureHelper, CaptureContexts.get(), videoSource.getCapturerObserver());

        // The cast fails with ClassCastException for any subclass that is not a CameraCapturer.
        CameraCapturer capturerObj = (CameraCapturer) this;
        CameraConfig errConfig = capturerObj.config;
        String sizeCameraId = capturerObj.cameraInfo.cameraId;
        if (sizeCameraId == null) {
            ErrorReporter.stateError("Required value was null.");
            return;
        }
        CameraEnumerator enumerator = capturerObj.enumerator;
        Iterable sizes = enumerator.getSupportedFormats(sizeCameraId);
        List emptyList = EmptyList.INSTANCE;
        List sizeList;
        if (sizes != null) {
            ArrayList mappedSizes = new ArrayList(CollectionSizeMapper.mapSize(sizes, 10));
            for (CameraEnumerationAndroid.CaptureFormat format : (Iterable<CameraEnumerationAndroid.CaptureFormat>) sizes) {
                mappedSizes.add(new Size(format.width, format.height));
            }
            sizeList = mappedSizes;
        } else {
            sizeList = emptyList;
        }
        // With no supported formats, the helper is disposed and set back to null before throwing,
        // so a later startCapturing is not refused as already started.
        if (sizeList.isEmpty()) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
            int defaultCode = WakeLockException.DEFAULT_CODE;
            throw CameraExceptions.create(errConfig);
        } else {
            // Picks the listed size nearest 1280x720. The same format list is fetched again below
            // to get the frame-rate ranges.
            Size size = CameraEnumerationAndroid.getClosestSupportedSize(sizeList, 1280, 720);
            String cameraId = capturerObj.cameraInfo.cameraId;
            if (cameraId == null) {
                ErrorReporter.stateError("Required value was null.");
                return;
            }
            Iterable formats = enumerator.getSupportedFormats(cameraId);
            List rangeList = emptyList;
            if (formats != null) {
                ArrayList fpsList = new ArrayList(CollectionSizeMapper.mapSize(formats, 10));
                for (CameraEnumerationAndroid.CaptureFormat format : (Iterable<CameraEnumerationAndroid.CaptureFormat>) formats) {
                    fpsList.add(format.framerate);
                }
                rangeList = fpsList;
            }
            if (rangeList.isEmpty()) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
                int defaultCode = WakeLockException.DEFAULT_CODE;
                throw CameraExceptions.create(errConfig);
            } else {
                // FramerateRange bounds are in thousandths of a frame per second. A range of 15000
                // to 30000 therefore becomes 15 and 30 before those bounds are passed with 30 to
                // FloatClamp.clamp.
                CameraEnumerationAndroid.CaptureFormat.FramerateRange range = CameraEnumerationAndroid.getClosestSupportedFramerateRange(rangeList, 30);
                int fps = FloatClamp.clamp(30, range.min / 1000, range.max / 1000);
                // captureState keeps the chosen fps, height and width, so it matches the values
                // that startCapture receives.
                captureState = CaptureState.copy(captureState, null, null, (double) fps, size.height, size.width, 7871);
                ((VideoCapturer) capturer.getValue()).startCapture(size.width, size.height, fps);
            }
        }
    }

}
