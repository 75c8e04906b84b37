/*
 * Synchronizes the motion-detection switch with three sources: the device shadow,
 * InternalDeviceRemoteSettings and A4xDeviceConfig. Both shadow paths do nothing on the A4x
 * generation and act only when isUnlocked holds. The remote-settings paths are gated by
 * DeviceCapabilityChecks.isContextEnabled. Reading the shadow also records two flags. A later
 * shadow write of true uses those flags to have MotionTimerSetting apply a default timer and
 * MotionZoneHandler apply a parsed zone.
 */
package app.motion

import app.device.DeviceCapabilityChecks
import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.device.InternalDeviceRemoteSettings
import app.device.TimeZoneSyncable
import app.device7.DeviceModelSource
import app.device7.NetvueGeneration
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceMotionSettings
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import a4x.http.api.A4xDeviceConfig

/**
 * Read or write whether device has motion detect setting turned on.
 */
class MotionOn(ioHandler: DeviceModelSource, ttl: Long) : StoredValue<Boolean?>(DevicePropertyKey.MotionOn, ioHandler, ttl), ElementDecoder, TimeZoneSyncable, FeatureSetting {

    /**
     * Both flags are filled only by pushTo from the shadow and stay false until it runs, so an earlier
     * save skips the sub-handlers.
     */
    private var secondaryEnabled = false
    private var tertiaryEnabled = false
    private val firstSubHandler = MotionZoneHandler(ioHandler, ttl)
    private val secondSubHandler = MotionTimerSetting(ioHandler, ttl)

    override fun parseElement(element: JsonElement): Boolean? = element.jsonPrimitive.booleanOrNull

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // The shadow is not used on the A4x platform
        if (ioHandler.generation != NetvueGeneration.A4x) {
            // Both flags are recorded before the isUnlocked check, so they refresh even when the
            // stored value does not.
            tertiaryEnabled = MotionZoneHandler.isEmptyData(data, parserContext)
            secondaryEnabled = MotionTimerSetting.isTimerNameEmpty(data)

            if (isUnlocked(serialNumber, parserContext)) {
                updateValue(data.readFromShadow { motion?.on })
            }
        }
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // A4x devices get no motion section written here.
        if (ioHandler.generation == NetvueGeneration.A4x) return
        val state = value
        if (isUnlocked(serialNumber, parserContext)) {
            //write MotionOn state
            data.writeToShadow {
                // Reusing the existing motion settings keeps their other fields. A null state is
                // still assigned to on.
                val settings = motion ?: DeviceMotionSettings()
                settings.on = state
                motion = settings
            }
            // Only true triggers the sub-handlers; false or null leaves the timer and zone
            // untouched.
            if (state == true) {
                if (secondaryEnabled) {
                    secondSubHandler.applyDefaultTimer(serialNumber, data, parserContext)
                }
                if (tertiaryEnabled) {
                    firstSubHandler.applyParsedZone(serialNumber, data, parserContext)
                }
            }
        }
    }

    /**
     * Returns true for every generation.
     */
    override fun isAtLeastMinimum(generation: Int): Boolean = true

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // A missing motion section or flag counts as off, so an enabled context stores false
        // rather than null.
        val state = data.motion?.userSettingOn ?: false
        if (DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext)) {
            updateValue(state)
        }
    }

    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // A null stored value is written as false.
        val state = value ?: false
        if (DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext)) {
            data.editMotion { it.userSettingOn = state }
        }
    }

    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // needMotion 1 gives true. A 0, any other number such as 2, or a missing field gives
        // false.
        updateValue(data.needMotion?.let { it == 1 } ?: false)
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // Nothing is written while the value is null, so needMotion keeps whatever it held.
        value?.let { data.needMotion = if (it) 1 else 0 }
    }
}
