/*
 * Maps a stored Boolean to the shadow's startUpTone field. Both directions run only when
 * isUnlocked holds for the serial. On the device-config side, applyConfig ignores the config and
 * stores true, while fillConfig leaves the config untouched. parseElement decodes a JSON primitive
 * into the same Boolean.
 */
package app.settings

import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import a4x.http.api.A4xDeviceConfig
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class StartUpToneEnabled(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<Boolean>(DevicePropertyKey.StartUpToneEnabled, ioHandler, ttlMillis),
    ElementDecoder,
    FeatureSetting {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Takes the stored value into a local before entering the lambda, whose receiver is the
        // shadow.
        val value = value
        when {
            isUnlocked(serialNumber, parserContext) -> data
                .writeToShadow { writeEnabled(value, this) }
        }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // The shadow is read before the gate is checked, and the result is dropped when the serial
        // is locked.
        val enabled = data.readFromShadow { readEnabled(this) }
        when {
            isUnlocked(serialNumber, parserContext) -> updateValue(enabled)
        }
    }

    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // data is not consulted, so applying any A4xDeviceConfig sets the stored value to true.
        updateValue(true)
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // Nothing is written to the device config for this setting.
    }

    /**
     * Non-boolean content gives null, while a non-primitive element makes jsonPrimitive throw.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element
            .jsonPrimitive
            .booleanOrNull

    companion object {

        private fun writeEnabled(value: Boolean?, shadow: IoTDeviceShadow) {
            // A null value clears startUpTone in the shadow.
            shadow.startUpTone = value
        }

        /**
         * Null when the shadow has no startUpTone set.
         */
        private fun readEnabled(shadow: IoTDeviceShadow): Boolean? =
            shadow.startUpTone
    }
}
