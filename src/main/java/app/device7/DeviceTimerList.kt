package app.device7

import app.diff.DiffChecker
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class DeviceTimerList(
    var timers: List<DeviceTimerPeriod> = emptyList(),
    var limit: Int,
    var supportEnableAll: Boolean = false,
    var isAllEnabled: Boolean = true,
) {
    /**
     * JSON comes from DeviceTimerPeriod.encodeTimerList, not from the serializer that toString
     * uses.
     */
    fun toJsonString() = DeviceTimerPeriod.encodeTimerList(this)

    /**
     * Timers must match pairwise in the same order, and the limit and both flags must match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DeviceTimerList || timers.size != other.timers.size) {
            return false
        }
        for (index in timers.indices) {
            if (timers[index] != other.timers[index]) {
                return false
            }
        }
        return limit == other.limit &&
                isAllEnabled == other.isAllEnabled && supportEnableAll == other.supportEnableAll
    }

    override fun hashCode(): Int {
        var result = timers.size
        result = 31 * result + limit
        result = 31 * result + (if (supportEnableAll) 1 else 0)
        result = 31 * result + (if (isAllEnabled) 1 else 0)

        // Each timer is folded in turn, so reordering the timers changes the hash.
        for (timer in timers) {
            result = result * 31 + timer.hashCode()
        }
        return result
    }

    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
        /**
         * Null-safe: a null list and a non-null one differ by their flags. Timers are compared
         * with equalsByFields instead of equals.
         */
        fun differs(first: DeviceTimerList?, second: DeviceTimerList?): Boolean {
            return first?.supportEnableAll != second?.supportEnableAll ||
                    first?.isAllEnabled != second?.isAllEnabled ||
                    DiffChecker.hasChangedElements(first?.timers, second?.timers) { timer, other ->
                        isSameTimer(
                            timer,
                            other
                        )
                    }
        }

        private fun isSameTimer(a: DeviceTimerPeriod, b: DeviceTimerPeriod): Boolean {
            return DeviceTimerPeriod.equalsByFields(a, b)
        }
    }
}
