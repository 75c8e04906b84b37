/*
 * Copies a stored Float sensitivity between the property store and the `sensitivity` field of the
 * shadow's `soundDetect` section. pullFrom writes the stored value, creating the section when it
 * is absent, and pushTo reads it back into updateValue. parseElement decodes a JSON primitive into
 * a Float. It works on the same section as the `on` flag, so each writer changes only its own
 * field.
 */
package app.settings

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.IoTDeviceSoundDetection
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class SoundDetectionSensitivity(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<Float>(DevicePropertyKey.SoundDetectionSensitivity, ioHandler, ttlMillis),
    ElementDecoder {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Takes the stored value into a local before entering the lambda, whose receiver is the
        // shadow.
        val value = value
        data.writeToShadow { writeSensitivity(value, this) }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        data
            .readFromShadow { readSensitivity(this) }
            .let(::updateValue)
    }

    /**
     * floatOrNull parses the primitive's content, so a quoted "0.5" gives 0.5 and non-numeric text
     * gives null.
     */
    override fun parseElement(element: JsonElement): Float? =
        element
            .jsonPrimitive
            .floatOrNull

    companion object {

        fun writeSensitivity(value: Float?, shadow: IoTDeviceShadow) {
            (shadow
                .soundDetect
                ?.also {
                    // An existing section is changed in place, which keeps its `on` flag;
                    // otherwise a new section is built with only sensitivity given.
                    it.sensitivity = value
                }
                ?: IoTDeviceSoundDetection(sensitivity = value))
                .let { shadow.soundDetect = it }
        }

        /**
         * Null when soundDetect or its sensitivity is absent.
         */
        fun readSensitivity(shadow: IoTDeviceShadow): Float? =
            shadow
                .soundDetect
                ?.sensitivity
    }
}
