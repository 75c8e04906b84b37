/*
 * Describes a device model by name and generation, and fetches info and status for a StoredValue
 * by suspending calls.
 */
package app.device7;

import kotlin.coroutines.Continuation;

public interface DeviceModelSource {
    String getModelName();

    Object fetchInfo(StoredValue storedValue, Continuation continuation);

    NetvueGeneration getGeneration();

    Object fetchStatus(StoredValue storedValue, Continuation continuation);
}
