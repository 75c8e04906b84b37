/*
 * Device repository contract with suspending bind, list, refresh and config-write calls, and a
 * non-suspending getDeviceInfo lookup by string. Callback registration reports its outcome as a
 * boolean. The defaults class fills in omitted getDeviceList arguments.
 */
package app.device7;

import kotlin.coroutines.Continuation;

public interface DeviceRepository {
    Object bindDevice(String str, boolean z, String str2, Continuation continuation);

    /**
     * Takes no Continuation, so it returns directly instead of suspending.
     */
    Object getDeviceInfo(String str);

    Object getDeviceList(boolean z, boolean z2, String str, Continuation continuation);

    Object refreshDeviceList(Continuation continuation);

    boolean registerCallback(DeviceCallback deviceCallback);

    Object setDeviceConfig(Snapshot snapshot, Continuation continuation);

    // Default-argument bridges; bit i of the mask marks parameter i as omitted.
    public static abstract class DeviceRepositoryDefaults {
        /**
         * Mask 7 calls getDeviceList(false, false, null, continuation). Mask 4 keeps both flags
         * but sets the string to null.
         */
        public static Object getDeviceList(DeviceRepository deviceRepository, boolean z, boolean z2, String str, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    z = false;
                }
                // z3 holds the first flag after its default is applied, and it is the value
                // forwarded.
                boolean z3 = z;
                if ((i & 2) != 0) {
                    z2 = false;
                }
                if ((i & 4) != 0) {
                    str = null;
                }
                return deviceRepository.getDeviceList(z3, z2, str, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceList");
        }
    }
}
