/*
 * Keeps the smart light's on/off state as a Boolean StoredValue. pushTo copies smartLight.on from
 * the shadow document, which is null when smartLight is absent, and pullFrom only clears serial
 * data.
 */
package app.smartlight

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.clearSerialData
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

class SmartLightOnDevice(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<Boolean>(DevicePropertyKey.SmartLightOn, ioHandler, ttlMillis),
    ElementDecoder {

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        this.clearSerialData("智能灯开关需要调用 IoT Control 命令")
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val on = data.readFromShadow { smartLight?.on }
        updateValue(on)
    }

    override fun parseElement(element: JsonElement): Boolean? {
        // Returns null for primitives that are not booleans, such as JsonNull. An object or array
        // makes jsonPrimitive throw, and nothing here catches it.
        return element.jsonPrimitive.booleanOrNull
    }
}
