/*
 * Stores the night vision light source as a nullable Int and syncs it with the desired settings of
 * InternalDeviceRemoteSettings. parseElement yields null for JSON primitives that are not
 * integers. pullFrom copies the stored value into the desired settings and pushTo copies it back,
 * each only when isFourthGenEnabled holds for the serial number.
 */
package app.camera

import app.device.DeviceCapabilityChecks
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import device.codec.DevicePropertyParserContext

class NightVisionLightSourceProperty(ioHandler: DeviceModelSource, l : Long)
    : StoredValue<Int?>(DevicePropertyKey.NightVisionLightSource, ioHandler, l), MergeableSetting {
    override fun parseElement(element : JsonElement) = element.jsonPrimitive.intOrNull

    override fun isAtLeastMinimum(minimum : Int) = true

    override fun pullFrom(serialNumber : String, data : InternalDeviceRemoteSettings, parserContext : DevicePropertyParserContext) {
        // A null stored value returns early, so pulling never clears a light source already in the
        // desired settings.
        val value = value ?: return

        if (DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            data.editDesiredSettings { it.nightVisionLightSource = value }
        }
    }

    override fun pushTo(serialNumber : String, data : InternalDeviceRemoteSettings, parserContext : DevicePropertyParserContext) {
        // Missing desired settings or a null light source leaves the stored value untouched.
        val lightSource = data.desiredSettings?.nightVisionLightSource ?: return

        if (DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            updateValue(lightSource)
        }
    }
}
