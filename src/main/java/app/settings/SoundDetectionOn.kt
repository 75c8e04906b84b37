/*
 * Copies a stored Boolean between the property store and the `on` flag in the `soundDetect`
 * section of a device shadow. pullFrom writes the stored value into the shadow and creates the
 * section when it is absent. pushTo reads the flag back and hands it, possibly null, to
 * updateValue. parseElement turns a JSON primitive into the same Boolean form.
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
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class SoundDetectionOn(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<Boolean>(DevicePropertyKey.SoundDetectionOn, ioHandler, ttlMillis),
    ElementDecoder {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Takes the stored value into a local before entering the shadow lambda, where `this` is
        // the shadow.
        val value = value
        data.writeToShadow { writeEnabled(value, this) }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        data
            .readFromShadow { readEnabled(this) }
            .let(::updateValue)
    }

    /**
     * Non-boolean primitive content gives null, while a non-primitive element makes jsonPrimitive
     * throw.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element
            .jsonPrimitive
            .booleanOrNull

    companion object {

        private fun writeEnabled(value: Boolean?, shadow: IoTDeviceShadow) {
            (shadow
                .soundDetect
                ?.also {
                    // An existing section is changed in place, so its other fields such as
                    // sensitivity stay as they are.
                    it.on = value
                }
                ?: IoTDeviceSoundDetection(value))
                .let { shadow.soundDetect = it }
        }

        /**
         * Gives null when the shadow has no soundDetect section or `on` is unset.
         */
        private fun readEnabled(shadow: IoTDeviceShadow): Boolean? =
            shadow
                .soundDetect
                ?.on
    }
}
