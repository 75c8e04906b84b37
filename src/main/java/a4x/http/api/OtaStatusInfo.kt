/*
 * Serializable snapshot of one device's OTA progress, sizes and timing, which toString prints as
 * JSON.
 */
package a4x.http.api

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xOtaStatusInfo")
class OtaStatusInfo(
    @Required val serialNumber: String? = null,
    @Required val targetFirmware: String? = null,
    @Required val inProgress: Int? = null,
    @Required val transferredSize: Long? = null,
    @Required val totalSize: Long? = null,
    @Required val status: Int? = null,
    @Required val lastAct: Long? = null,
    @Required val otaStatus: Int? = null,
    @Required val otaStartTime: Long? = null,
    val timeout: Int? = null
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
