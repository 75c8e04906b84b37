/*
 * Serializable holder of firmware update details for one device; every property defaults to null,
 * so JSON lacking any key still decodes.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xOtaDetail")
class OtaDetail(
    val serialNumber: String? = null,
    val currentFirmware: String? = null,
    val targetFirmware: String? = null,
    val firmwareStatus: Int? = null,
    val size: Long? = null,
    val md5: String? = null,
    val modelNo: String? = null,
    val adminId: Int? = null,
    val newestFirmwareId: String? = null,
    val releaseNote: List<String>? = null
) {
    override fun toString(): String {
        // Default Json skips properties still equal to their null defaults, so unset fields are
        // left out of the text.
        return Json.encodeToString(this)
    }
}
