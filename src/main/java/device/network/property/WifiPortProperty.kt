/*
 * Keeps the WiFi port as an unsigned int under DevicePropertyKey.WifiPort, read only from the
 * shadow's netStatus.wifiPort. pullFrom records the serial event, and pushTo reads the port and
 * stores it. parseElement goes through intOrNull and toUInt, so a stored -1 wraps to 4294967295.
 * mergeRule hands out a lambda that writes the current port into a JSON object under the key's
 * name.
 */
package device.network.property

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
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
 * 设备 WiFi 端口号属性存储。
 *
 * 从 IoT 设备影子读取。
 */
class WifiPortProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<UInt?>(
    key = DevicePropertyKey.WifiPort,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder {

    /**
     * Records the event only; no value is set here.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow {
            readPortValue(this)
        })
    }


    companion object {
        /**
         * Null when netStatus is absent, and pushTo stores that null.
         */
        private fun readPortValue(shadow: IoTDeviceShadow): UInt? {
            return shadow.netStatus?.wifiPort
        }
    }

    // Value decoding
    override fun parseElement(element: JsonElement): UInt? = element.jsonPrimitive.intOrNull?.let { it.toUInt() }

    /**
     * Copying value into a local lets the null check smart-cast. A null port puts nothing, so the
     * key is omitted rather than written as JSON null.
     */
    private fun JsonObjectBuilder.fillPortAttribute() {
        val port = value
        if (port != null) {
            put(key.name, JsonPrimitive(port))
        }
    }

    /**
     * The lambda reads value when it runs, so it writes the port stored at merge time rather than
     * at the time mergeRule was called.
     */
    override fun mergeRule(): (JsonObjectBuilder) -> Unit =
        { target: JsonObjectBuilder ->
            target.fillPortAttribute()
        }
}
