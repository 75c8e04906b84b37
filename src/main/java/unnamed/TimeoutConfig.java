/*
 * DEFAULT_TIMEOUT is computed once, when the interface is initialized. It is 30000 when the
 * normalized device name contains emulator, emu64a, emu64x or generic, and 10000 otherwise.
 */
package unnamed;

import android.os.Build;

public interface TimeoutConfig extends qg9 {
    int DEFAULT_TIMEOUT = defaultTimeout();

    static int defaultTimeout() {
        // The value is not used.
        String platformSummary = PlatformInfo.summary;
        String normalizedDevice = DeviceNames.normalize(Build.DEVICE);
        return !normalizedDevice.contains("emulator") && !normalizedDevice.contains("emu64a") && !normalizedDevice.contains("emu64x") && !normalizedDevice.contains("generic") ? 10000 : 30000;
    }
}
