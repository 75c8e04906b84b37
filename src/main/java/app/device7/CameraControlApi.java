/*
 * Suspending camera-control calls that fetch the config, a setting or a status by string, and that
 * send a command or a request built from a DeviceSharingApproval. Each call returns its result
 * through the Continuation form.
 */
package app.device7;

import kotlin.coroutines.Continuation;

public interface CameraControlApi {
    Object getConfig(Continuation continuation);

    Object getSetting(String str, Continuation continuation);

    Object getStatus(String str, Continuation continuation);

    Object sendCommand(DeviceSharingApproval deviceSharingApproval, Continuation continuation);

    Object sendRequest(DeviceSharingApproval deviceSharingApproval, Continuation continuation);
}
