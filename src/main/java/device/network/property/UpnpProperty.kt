/*
 * Keeps the shadow's tranUPNP field as a nullable string under DevicePropertyKey.TranUpnp. Only
 * shadow documents feed it: pullFrom records the serial event, and pushTo reads the field and
 * stores it. parseElement restores the string from stored JSON and gives null for a JSON null.
 */
package device.network.property

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument

/**
 * 从 IoT 设备影子更新的 UPnP 属性存储。
 */
class UpnpProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) :
    StoredValue<String?>(key = DevicePropertyKey.TranUpnp, ioHandler = ioHandler, ttlMillis = ttl),
    ElementDecoder {

    /**
     * Records only; the value is set in pushTo.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow {
            readUpnpString(this)
        })
    }

    companion object {
        /**
         * This field sits directly on the shadow rather than under netStatus, so it can be present
         * even when netStatus is not.
         */
        private fun readUpnpString(shadow: IoTDeviceShadow): String? {
            return shadow.tranUPNP
        }
    }

    /**
     * jsonPrimitive throws if the stored element is an object or an array.
     */
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull
}
