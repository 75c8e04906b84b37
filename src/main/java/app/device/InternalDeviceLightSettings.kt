/*
 * Holds a light mode with on and off times, compared by value on all three fields and printed as
 * lenient JSON.
 */
package app.device

import app.value.convert.JsonDefaults
import kotlinx.serialization.Serializable

@Serializable
class InternalDeviceLightSettings(
    var mode: String? = null,
    var onTime: Int? = null,
    var offTime: Int? = null
) {
    override fun equals(other: Any?) = when (other) {
        is InternalDeviceLightSettings ->
            mode == other.mode && onTime == other.onTime && offTime == other.offTime
        else -> false
    }

    /**
     * Kotlin hashes a null field to 0, so two instances that are equal by the checks above always
     * hash alike.
     */
    override fun hashCode(): Int = (mode.hashCode() * 31 +
            onTime.hashCode()) * 31 + offTime.hashCode()

    override fun toString() = InternalDeviceLightSettings.serializer().let {
        JsonDefaults.lenientJson.encodeToString(it, this)
    }
}
