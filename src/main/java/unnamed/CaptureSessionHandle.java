/*
 * Contract for a camera2 capture session tied to one camera id. Callers get CaptureRequest
 * builders from a template id or from an earlier TotalCaptureResult, apply session config and
 * parameters, and send bursts, repeating bursts or reprocessable requests, each with a
 * SessionCaptureCallback. Stopping the repeating request and releasing the session are separate
 * calls, and most submit methods return a boolean.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.InputConfiguration;

import java.util.ArrayList;
import java.util.List;

public interface CaptureSessionHandle extends SessionBase {
    String getCameraId();

    void setRepeatingMode(int mode) throws CameraAccessException;

    boolean applyConfig(final SessionConfig config);

    boolean applyParameters(final CaptureParameters parameters) throws CameraAccessException;


    CaptureRequest.Builder createCaptureRequest(int templateId) throws CameraAccessException;

    CaptureRequest.Builder createRequestFromResult(TotalCaptureResult result) throws CameraAccessException;

    boolean createReprocessSession(InputConfiguration inputConfig, final ArrayList surfaces, SessionCaptureCallback callback);

    boolean setReprocessableRequests(ReprocessConfig config, ArrayList requests, SessionCaptureCallback callback);


    boolean startBurst(final ArrayList requests, SessionCaptureCallback callback);

    boolean captureBurst(final ArrayList requests, SessionCaptureCallback callback);

    boolean setRepeatingBurst(final List requests, SessionCaptureCallback callback);

    void stopRepeating();

    void release();
}
