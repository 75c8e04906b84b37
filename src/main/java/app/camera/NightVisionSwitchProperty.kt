/*
 * Stores the night vision switch as a nullable Boolean and syncs it with the desired settings, in
 * each direction only when isFourthGenEnabled holds. parseElement yields null for primitives that
 * are not booleans.
 */
package app.camera

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.DeviceCapabilityChecks
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext

class NightVisionSwitchProperty(ioHandler : DeviceModelSource, l : Long)
    : StoredValue<Boolean?>(DevicePropertyKey.NightVisionSwitch, ioHandler, l), MergeableSetting {
    override fun parseElement(element : JsonElement) = element.jsonPrimitive.booleanOrNull

    override fun isAtLeastMinimum(minimum : Int) = true

    override fun pullFrom(serialNumber : String, data : InternalDeviceRemoteSettings, parserContext : DevicePropertyParserContext) {
        // Unlike the light source property, a null value is not skipped here, so pulling can write
        // null into the desired settings.
        val value = value

        if (DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            data.editDesiredSettings { it.nightVisionSwitch = value }
        }
    }

    override fun pushTo(serialNumber : String, data : InternalDeviceRemoteSettings, parserContext : DevicePropertyParserContext) {
        // Missing desired settings or a null switch returns early, so this path never sets the
        // stored value to null.
        val value = data.desiredSettings?.nightVisionSwitch ?: return

        if (DeviceCapabilityChecks.isFourthGenEnabled(serialNumber, parserContext)) {
            updateValue(value)
        }
    }
}
