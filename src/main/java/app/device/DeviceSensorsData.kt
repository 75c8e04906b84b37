/*
 * Carries one device's temperature and humidity readings under its serial number; @Required keeps
 * both readings in the JSON even when null, and toString returns that JSON.
 */
package app.device

import kotlinx.serialization.json.Json
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.device.data.source.DeviceSensorsData")
data class DeviceSensorsData(
    val serialNumber: String,

    // 有默认值，但序列化时仍为必填字段
    @Required
    var temperature: Double? = null,
    @Required
    var humidity: Double? = null,
) {

    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
