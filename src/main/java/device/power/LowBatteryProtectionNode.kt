/*
 * Holds the low-battery protection flag as a nullable Boolean taken from the shadow's battery
 * lowpower field. pushTo copies that field into the stored value, parseElement reads the same flag
 * from JSON, and pullFrom writes nothing back and only calls recordSerialEvent.
 */
package device.power

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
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

class LowBatteryProtectionNode(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Boolean?>(
    DevicePropertyKey.LowBatteryProtection,
    ioHandler,
    ttlMillis
), ElementDecoder {

    companion object {
        /**
         * A missing battery block yields null, which pushTo stores as it is instead of defaulting
         * to false.
         */
        private val BatteryProtectionReader =
            { shadow: IoTDeviceShadow ->
                shadow.battery?.lowpower
            }
    }

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.readFromShadow(BatteryProtectionReader))
    }

    /**
     * booleanOrNull gives null for content that is not true or false, and jsonPrimitive throws for
     * an object or array.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull
}
