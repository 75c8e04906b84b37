/*
 * Holds the event total returned by the count-by-time request. It serializes under a fixed
 * SerialName, and its equality, hash code and text form depend only on total.
 */
package events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.events.GetDeviceEventCountByTimeResponse")
class GetDeviceEventCountByTimeResponse(val total: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetDeviceEventCountByTimeResponse) return false
        return total == other.total
    }

    override fun hashCode(): Int {
        return total.hashCode()
    }

    override fun toString(): String {
        return "GetDeviceEventCountByTimeResponse(total=$total)"
    }
}
