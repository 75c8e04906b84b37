/*
 * Synchronizes the PIR motion switch between the stored value and two sources, the device shadow's
 * motion.pir and InternalDeviceRemoteSettings' motion.pir. Shadow transfers require isUnlocked,
 * and remote-settings transfers require DeviceCapabilityChecks.isContextEnabled. A null is never
 * carried in either direction. A missing pir leaves the stored value as it is, and a null stored
 * value writes nothing.
 */
package app.motion

import app.device.DeviceCapabilityChecks
import app.device.ElementDecoder
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceMotionSettings
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Read or write whether device has PIR motion setting turned on.
 */
class MotionPirOn(ioHandler: DeviceModelSource, ttl: Long) : StoredValue<Boolean?>(DevicePropertyKey.MotionPirOn, ioHandler, ttl), MergeableSetting, ElementDecoder {

    /**
     * Gives null when the primitive's content is not a boolean.
     */
    override fun parseElement(element: JsonElement): Boolean? = element.jsonPrimitive.booleanOrNull

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val state = data.readFromShadow { motion?.pir }
        // The null test runs first, so a shadow without pir skips the unlock check entirely.
        if (state != null && isUnlocked(serialNumber, parserContext)) {
            updateValue(state)
        }
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        value?.let { state ->
            if (isUnlocked(serialNumber, parserContext)) {
                data.writeToShadow {
                    // An existing motion section keeps its other fields; a new
                    // DeviceMotionSettings holding only pir is built when there is none.
                    var settings = motion
                    if (settings != null) {
                        settings.pir = state
                    } else {
                        settings = DeviceMotionSettings(pir = state)
                    }
                    motion = settings
                }
            }
        }
    }

    /**
     * Returns true for every generation.
     */
    override fun isAtLeastMinimum(generation: Int): Boolean = true

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // A missing motion section or pir flag leaves the stored value unchanged.
        val state = data.motion?.pir
        if (state != null && DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext)) {
            updateValue(state)
        }
    }

    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        val state = value
        // A null stored value never reaches editMotion, so the remote settings stay as they were.
        if (state != null && DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext)) {
            data.editMotion { it.pir = state }
        }
    }
}
