/*
 * Immutable bundle of a device's ability, timestamps, priority, cloud platform and battery flag,
 * plus a compact debug string.
 */
package device.codec

import app.device7.Ability
import app.device7.CloudPlatform

data class DevicePropertyParserContext(val ability: Ability?, val timestamp: Long, val priority: Int,
                                       val requestTimeMs: Long, val cloudPlatform: CloudPlatform,
                                       val isBatteryDevice: Boolean) {
    /**
     * Computed once at construction: priority 2, timestamp 100 and requestTimeMs 90 give "pri:2,
     * dts:100, rts:90".
     */
    val debugSummary: String = "pri:$priority, dts:$timestamp, rts:$requestTimeMs"
}
