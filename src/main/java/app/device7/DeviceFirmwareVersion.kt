/*
 * Serializable firmware version record whose toString gives JSON rather than the data-class
 * default.
 */
package app.device7

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class DeviceFirmwareVersion(
    val name : String,
    val code : Int,
    val displayName: String? = null,
    val changelog : String? = null
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
