package app.device

import De.Json
import ye.Required
import ye.SerialName
import ye.Serializable
import ye.encodeToString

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
