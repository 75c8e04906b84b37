/*
 * Mirrors the shadow's smartGuard flag as a Boolean stored value. pullFrom copies the current
 * value into a shadow document. pushTo reads the flag from a document and stores it through
 * updateValue. parseElement decodes a JSON boolean primitive.
 */
package app.devicesettings2

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

class SmartGuardOnSetting(
    ioHandler: DeviceModelSource,
    timeout: Long,
) : StoredValue<Boolean>(
    key = DevicePropertyKey.SmartGuardOn,
    ioHandler = ioHandler,
    ttlMillis = timeout,
), ElementDecoder {

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // The value is captured before the write block. A null value is written as well, which
        // sets smartGuard to null in the shadow.
        val smart = value
        data.writeToShadow {
            writeSmartGuardOn(
                on = smart,
                shadow = this
            )
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val on = data.readFromShadow {
            readSmartGuardOn(shadow = this)
        }

        // Passes null on when the shadow has no smartGuard value.
        updateValue(on)
    }

    /**
     * Gives null for a non-boolean primitive, while jsonPrimitive throws for an object or array.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

    private fun writeSmartGuardOn(on: Boolean?, shadow: IoTDeviceShadow) {
        shadow.smartGuard = on
    }

    private fun readSmartGuardOn(shadow: IoTDeviceShadow): Boolean? =
        shadow.smartGuard
}
