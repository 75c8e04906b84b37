/*
 * Serializable device-location attribute holding a name, a type, an optional current value and
 * optional choices; toString returns it as JSON.
 */
package a4x.http.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
internal class DeviceLocationAttribute(override val name: String,
                                       val type: String,
                                       val value: DeviceLocation? = null,
                                       val options: List<DeviceLocation>? = null) : PolymorphicAttribute<DeviceLocation?>() {
    /**
     * The default Json instance leaves out properties that still hold their default values, so an
     * unset value or options does not appear in the output.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
