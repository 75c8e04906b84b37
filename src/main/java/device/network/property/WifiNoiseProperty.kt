/*
 * Keeps the WiFi noise strength as a nullable Int under DevicePropertyKey.WifiNoiseStrength.
 * Shadow documents supply it: pullFrom records the serial event, and pushTo reads
 * netStatus.wifiNoiseStrength, calls clearSerialData with a note, and then stores the reading.
 * Device node records carry no noise value, so their pushTo only calls clearSerialData and leaves
 * the stored value as it was.
 */
package device.network.property

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.clearSerialData
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备 WiFi 信号噪声强度属性存储。
 *
 * 从 IoT 设备影子读取。
 */
class WifiNoiseProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Int?>(
    key = DevicePropertyKey.WifiNoiseStrength,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    /**
     * The reading is taken before clearSerialData runs and stored after it. A null reading
     * overwrites any earlier value.
     */
    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val noiseStrength = data.readFromShadow { readNoiseStrength(this) }
        clearSerialData("标准化WiFi信号强度 for ${data::class.simpleName}")
        updateValue(noiseStrength)
    }

    companion object {
        /**
         * This reader is public, unlike the other readers here, so code outside the class can call
         * it on a shadow.
         */
        fun readNoiseStrength(shadow: IoTDeviceShadow): Int? {
            return shadow.netStatus?.wifiNoiseStrength
        }
    }

    // Value decoding
    override fun parseElement(element: JsonElement): Int? = element.jsonPrimitive.intOrNull

    /**
     * updateValue is never called here, so a node update neither clears nor replaces a noise value
     * set from the shadow.
     */
    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {

        // 不更新值，仅记录
        clearSerialData("Acme没有WiFi噪声强度 for ${data::class.simpleName}")
    }
}
