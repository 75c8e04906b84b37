/*
 * Holds a device's motion push settings as a serializable value with optional flags and filter
 * names; equals and hashCode both walk the filters in iteration order, so values that compare
 * equal also hash alike, and toString gives JSON.
 */
package devices2

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import app.value.convert.defaultJson

@Serializable
data class DeviceMotionPushSetting(
    val enable: Boolean? = null,
    val useFilter: Boolean? = null,
    val filters: Set<String>? = null
) {
    // Filters are compared element by element in iteration order.
    override fun equals(other: Any?): Boolean {
        if (other is DeviceMotionPushSetting) {
            // Checking sizes first means both lists are the same length before indexing, and a
            // null set never equals an empty one (null size versus 0).
            if (enable == other.enable && useFilter == other.useFilter && filters?.size == other.filters?.size) {
                val list = filters?.toList() ?: emptyList()
                val otherList = other.filters?.toList() ?: emptyList()
                // When both filters are null, both lists are empty and all returns true.
                return list.indices.all { list[it] == otherList[it] }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // E.g. enable=true, useFilter=null, filters=null: 1231*31=38161, then 38161*31=1182991,
        // plus 0.
        var result = (enable?.hashCode() ?: 0) * 31
        result = (result + (useFilter?.hashCode() ?: 0)) * 31
        result += filters?.size ?: 0
        filters?.forEach { result = result * 31 + it.hashCode() }
        return result
    }

    // Rendered as JSON.
    override fun toString(): String {
        // Uses the shared default json instance.
        return defaultJson.encodeToString(this)
    }
}
