/*
 * Wraps a DeviceTimerList for JSON under a fixed serial name; toString returns that JSON and
 * equality depends on the timer list alone.
 */
package app.device

import kotlinx.serialization.json.Json
import app.device7.DeviceTimerList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.A4xDeviceDormancyTiming")
class DormancyTiming(
    var timerList: DeviceTimerList
) {

    override fun toString(): String {
        return Json.encodeToString(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DormancyTiming) return false

        if (timerList != other.timerList) return false

        return true
    }

    /**
     * The hash follows the mutable timerList, so replacing the list changes the hash of an
     * instance already stored in a hash set or map.
     */
    override fun hashCode(): Int {
        return timerList.hashCode()
    }
}
