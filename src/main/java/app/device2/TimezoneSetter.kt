package app.device2

import files.isAicId
import devices2.RawDeviceInfo
import devices2.SetDeviceTimeZoneRequest
import kotlinx.coroutines.delay
import logging.Logger
import sdk.SdkCore

/**
 * 为设备设置时区
 * Set timezone for device
 *
 * @param devSN 设备ID/序列号
 * @param timezone 时区字符串 (如 "America/Los_Angeles")
 */
suspend fun setDeviceTimezone(devSN: String, timezone: String) {
    setTimezoneWithRetry(devSN, timezone)
}

/**
 * 带重试的时区设置 / Timezone setting with retry logic
 *
 * @param devSN 设备ID
 * @param timezone 目标时区
 */
suspend fun setTimezoneWithRetry(
    devSN: String,
    timezone: String,
) {
    // Every failure is logged and swallowed, so callers never learn whether the timezone was set.
    try {
        // Case 1: devSN is a device ID
        if (devSN.isAicId) {
            val request = SetDeviceTimeZoneRequest(timezone)
            SdkCore.serviceHub.deviceHttpService.updateDeviceTimezone(
                devSN,
                timeZone = request,
            )
            return
        }

        // Case 2: devSN is a serial number, look up the device
        var devIdFound: RawDeviceInfo? = null
        var resultRetry = 0

        // Each of the at most three lookups waits 2 seconds first, so an unknown serial number
        // takes at least 6 seconds before the warning.
        while (devIdFound == null && resultRetry < 3) {
            delay(2_000L)
            try {
                val devices = SdkCore.serviceHub.deviceHttpService.listDevices()
                devIdFound = devices.devices.find { it.addxSn == devSN }
            } catch (ignored: Exception) {
                // A failed lookup counts as one more attempt.
            }
            resultRetry++
        }

        if (devIdFound != null) {
            // The device is matched on sn, but the update is keyed by its serialNumber field.
            val serialNumber = devIdFound.serialNumber
            val request = SetDeviceTimeZoneRequest(timezone)

            SdkCore.serviceHub.deviceHttpService.updateDeviceTimezone(
                serialNumber,
                timeZone = request,
            )
        } else {
            Logger.warning("[${devSN}] Failed to set timezone=${timezone}, device not found!")
        }

        return
    } catch (e: Exception) {
        val fail = e.stackTraceToString()
        Logger.warning("[$devSN] Failed to set timezone=$timezone, err: $fail")
        return
    }
}
