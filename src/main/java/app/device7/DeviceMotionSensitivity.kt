/*
 * Pairs a motion sensitivity value with a level. Both are mutable and nullable, and equality
 * compares both fields.
 */
package app.device7

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.example.sdk.device.DeviceMotionSensitivity")
class DeviceMotionSensitivity(
    @Required var value: Int? = null,
    @Required var level: Int? = null,
) {
    override fun equals(other: Any?): Boolean {
        return when {
            other !is DeviceMotionSensitivity -> false
            other.level != level || other.value != value -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // A null counts as 0 here, so value 2 and level 3 give 2*31+3 = 65.
        return (this.value?:0) * 31 + (level?:0)
    }

    /**
     * Prints the object as JSON text using the default Json settings.
     */
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
