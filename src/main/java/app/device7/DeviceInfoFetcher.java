/*
 * Suspending lookup of details for a StoredValue, returned through the Continuation.
 */
package app.device7;

import kotlin.coroutines.Continuation;

public interface DeviceInfoFetcher {
    Object fetchDetails(StoredValue storedValue, Continuation continuation);
}
