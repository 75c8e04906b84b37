/*
 * Keeps the raw WiFi signal strength as a nullable Int under DevicePropertyKey.WifiSignalStrength.
 * The value comes from the shadow's netStatus.wifiSignalStrength or from a node record's
 * signalStrength, with no conversion. pullFrom only records serial data, the two pushTo overloads
 * set the value, and parseElement reads a stored integer back.
 */
package device.network.property

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.DiffCallback
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialData
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备 WiFi 信号强度属性存储。
 *
 * 从 IoT 设备影子读取；从设备节点数据的信号强度更新。
 */
class WifiSignalStrengthProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Int?>(
    key = DevicePropertyKey.WifiSignalStrength,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    /**
     * Records serial data only; no value is set here.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialData(serialNumber, data)
    }

    /**
     * A null reading from the shadow is stored and clears the previous strength.
     */
    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // 直接从影子更新
        updateValue(data.readFromShadow { readStrengthValue(this) })
    }

    companion object {

        private fun readStrengthValue(shadow: IoTDeviceShadow): Int? {
            // Null when netStatus is absent.
            return shadow.netStatus?.wifiSignalStrength
        }
    }

    /**
     * Content that is not an Int, such as -60.5, gives null.
     */
    override fun parseElement(element: JsonElement): Int? = element.jsonPrimitive.intOrNull

    /**
     * Here a null signalStrength is skipped, so the last stored strength stays. This differs from
     * the shadow path.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        data.signalStrength?.let {
            updateValue(it)
        }
    }
}
