@file:JvmName("TimezoneSync")

package unnamed

/**
 * Every failure is logged; nothing is thrown to the caller.
 */
suspend fun setTimezone(deviceId: String, timezone: String) {
    try {
        if (ConnectedDevices.shared.isKnown(deviceId)) {
            ServiceLocator.sdk.sdkFlow.updateDeviceSettings(
                deviceId, null, NullDeviceCloseRelationFrameControlSoA(null, null, timezone)
            )
            return
        }

        // Otherwise look the device up by its alternate id: up to three attempts, two seconds apart.
        // A failed lookup counts as "not found" and is retried.
        var device: DeviceInfo? = null
        var attempts = 0
        while (device == null && attempts < 3) {
            // The delay comes before each attempt, so the fallback waits 2 to 6 seconds plus fetch
            // time.
            zja.a(2000L)
            device = try {
                ServiceLocator.sdk.sdkFlow.fetchDevices().devices.firstOrNull { it.alternateId == deviceId }
            } catch (e: Exception) {
                null
            }
            attempts++
        }

        if (device == null) {
            tda.i(6, null, "[$deviceId] Failed to set timezone=$timezone, device not found!", null)
            return
        }

        // Uses the found device's deviceId, not the alternate id that was passed in.
        ServiceLocator.sdk.sdkFlow.updateDeviceSettings(
            device.deviceId, null, NullDeviceCloseRelationFrameControlSoA(null, null, timezone)
        )
    } catch (e: Exception) {
        tda.i(6, null, "[$deviceId] Failed to set timezone=$timezone, err: ${c8e.c(e)}", null)
    }
}
