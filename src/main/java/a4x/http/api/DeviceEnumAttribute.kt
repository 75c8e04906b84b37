/*
 * Holds an enum-style attribute: its current value, the allowed options and the disabled options,
 * all optional.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceEnumAttribute")
class DeviceEnumAttribute(
    override val name: String,
    val type: String = "ENUM",
    val value: String? = null,
    val options: List<String>? = null,
    val disabledOptions: List<String>? = null,
) : DeviceAttribute() {
    /**
     * Encodes with the default Json, which leaves out fields still at their defaults, such as type
     * "ENUM" or null options.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
