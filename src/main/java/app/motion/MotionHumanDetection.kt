/*
 * Tracks whether human detection is on, as a nullable Boolean taken from the shadow's
 * motion.bodyDetection field. pushTo copies that field into the stored value. pullFrom writes
 * nothing back to the shadow and only passes the serial number and document to recordSerialEvent.
 */
package app.motion

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Enable or disable human detection.
 */
class MotionHumanDetection(ioHandler: DeviceModelSource, ttl: Long) : StoredValue<Boolean?>(DevicePropertyKey.MotionHumanDetectionOn, ioHandler, ttl), ElementDecoder {

    /**
     * Gives null when the primitive's content is not a boolean.
     */
    override fun parseElement(element: JsonElement): Boolean? = element.jsonPrimitive.booleanOrNull

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { motion?.bodyDetection })
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }
}
