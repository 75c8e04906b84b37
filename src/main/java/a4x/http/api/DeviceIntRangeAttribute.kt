/*
 * Holds an integer attribute with an optional current value and an optional range. Its type has no
 * default and must be given.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceIntRangeAttribute")
class DeviceIntRangeAttribute(
    override val name: String,
    val type: String,
    val value: Int? = null,
    val intRange: IntRange? = null,
) : DeviceAttribute() {
    /**
     * The default Json leaves a null value or intRange out of the returned string.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
