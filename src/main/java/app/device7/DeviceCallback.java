/*
 * Suspending callback that receives a Snapshot, registered through
 * DeviceRepository.registerCallback.
 */
package app.device7;

import kotlin.coroutines.Continuation;

public interface DeviceCallback {
    Object execute(Snapshot snapshot, Continuation continuation);
}
