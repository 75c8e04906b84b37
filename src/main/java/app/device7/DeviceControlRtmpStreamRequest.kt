/*
 * Wraps a DeviceRTMPStreamControlData value as a serializable request; equality and hashing depend
 * only on that value, and the text form is JSON.
 */
package app.device7

import devices2.DeviceRTMPStreamControlData
import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
class DeviceControlRtmpStreamRequest internal constructor(private val data: DeviceRTMPStreamControlData) {
    fun getData(): DeviceRTMPStreamControlData = data

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceControlRtmpStreamRequest) return false
        return when {
            data != other.data -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        // Encodes with the shared JsonDefaults.defaultJson configuration rather than the library's
        // default Json instance.
        return JsonDefaults.defaultJson.encodeToString(this)
    }
}
