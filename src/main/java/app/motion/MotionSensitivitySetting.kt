/*
 * Moves the stored DeviceMotionSensitivity between three outside forms, using its value field for
 * the device shadow and the remote settings and its level field for A4xDeviceConfig. Writing into
 * the shadow is gated by isUnlocked. Writing into the remote settings is gated by
 * DeviceCapabilityChecks.isContextEnabled. Reading back is gated the same way, but an absent
 * sensitivity is read as 100. Change detection and merging both work on the value and level
 * fields. mergeRule and parseElement convert the whole object to and from JSON.
 */
package app.motion

import a4x.http.api.A4xDeviceConfig
import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.InternalDeviceRemoteSettings
import app.device.MergeableSetting
import app.device.MotionSettings
import app.device.DeviceCapabilityChecks
import app.device.isUnlocked
import app.device.readFromShadow
import app.device.writeToShadow
import app.diff.DiffChecker
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import app.device7.DeviceModelSource
import app.device7.DeviceMotionSensitivity
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.DeviceMotionSettings
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

internal class MotionSensitivitySetting(ioHandler: DeviceModelSource, ttlMillis: Long) : StoredValue<DeviceMotionSensitivity?>(DevicePropertyKey.MotionSensitivity, ioHandler, ttlMillis),
    MergeableSetting, ElementDecoder, FeatureSetting {

    /**
     * A change is reported through DiffChecker.hasChangedProperty applied to the value and level
     * accessors, so any other field of DeviceMotionSensitivity plays no part.
     */
    override fun valuesNotEqual(current: DeviceMotionSensitivity?, updated: DeviceMotionSensitivity?): Boolean {
        return DiffChecker.hasChangedProperty(
            current,
            updated,
            listOf<DeviceMotionSensitivity.() -> Int?>({ readMaxFromList(this) }, { readMinFromList(this) })
        )
    }

    /**
     * The result comes from RuleEvaluator.mergeFromSrcToDst, whose merge block handles the value
     * field and then the level field through mergeField.
     */
    override fun keepExisting(current: DeviceMotionSensitivity?, updated: DeviceMotionSensitivity?): Boolean {
       return RuleEvaluator.mergeFromSrcToDst(current, updated) {
           mergeSensitivity(this)
       }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = { writeSensitivity(this@MotionSensitivitySetting, this) }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // Only the value field is sent to the shadow; level is ignored here.
        val value = value?.value?.toUInt()

        if (value != null) {
            // Nothing is written unless a value is stored and the device is unlocked for this
            // serial number.
            if (isUnlocked(serialNumber, parserContext)) {
                data.writeToShadow { storeShadowValue(value, this) }
            }
        }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // falls back to 100 when the shadow holds no sensitivity
        val value = data.readFromShadow { readValueFromShadow() }?.toInt() ?: 100
        // The new object is built from value alone, so a stored level is not carried over by this
        // call.
        if (isUnlocked(serialNumber, parserContext)) updateValue(DeviceMotionSensitivity(value = value))
    }

    override fun pullFrom(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        val value = value?.value?.toUInt()
        if (value != null) {
            // editMotion receives applyToMessage, which sets the sensitivity on the motion
            // settings passed to it.
            if (DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext)) data.editMotion { applyToMessage(value, it) }
        }
    }

    /**
     * Every input is accepted as meeting the minimum.
     */
    override fun isAtLeastMinimum(value: Int) = true

    override fun parseElement(element: JsonElement): DeviceMotionSensitivity? = try {
        Json.decodeFromJsonElement(DeviceMotionSensitivity.serializer(), element.jsonObject)
    } catch (e: Exception) {
        null
    }

    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // The config value is copied into level without a null check, unlike fillConfig.
        val value = data.motionSensitivity

        updateValue(DeviceMotionSensitivity(level = value))
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val value = value?.level
        // A null level leaves the config's existing motionSensitivity untouched.
        if (value != null) {
            data.motionSensitivity = value
        }
    }

    override fun pushTo(serialNumber: String, data: InternalDeviceRemoteSettings, parserContext: DevicePropertyParserContext) {
        // As with the shadow path, a missing motion block or sensitivity becomes 100.
        val value = data.motion?.getSensitivityValue()?.toInt() ?: 100

        if (DeviceCapabilityChecks.isContextEnabled(serialNumber, parserContext)) updateValue(DeviceMotionSensitivity(value = value))
    }

    companion object {
        private fun writeSensitivity(setting: MotionSensitivitySetting, builder: JsonObjectBuilder) {
            val value = setting.value
            if (value != null) {
                builder.put(setting.key.name, Json.encodeToJsonElement(DeviceMotionSensitivity.serializer(), value))
            }
        }

        private fun storeShadowValue(sensitivity: UInt, shadow: IoTDeviceShadow) {
            // Existing motion settings are reused so their other fields survive; when none exist,
            // a fresh DeviceMotionSettings receives the sensitivity.
            val settings = shadow.motion ?: DeviceMotionSettings()
            settings.sensitivity = sensitivity
            shadow.motion = settings
        }

        private fun applyToMessage(sensitivity: UInt, settings: MotionSettings) {
            settings.setSensitivity(sensitivity)
        }

        private fun readMaxFromList(sensitivity: DeviceMotionSensitivity): Int? = sensitivity.value

        private fun readMinFromList(sensitivity: DeviceMotionSensitivity): Int? = sensitivity.level

        /**
         * The value pair is merged first and the level pair second.
         */
        private fun mergeSensitivity(target: MergeTarget<DeviceMotionSensitivity>) {
            target.mergeField({ readMaxField() }, { setMaxField(it) })
            target.mergeField({ readMinField() }, { setMinField(it) })
        }

        private fun DeviceMotionSensitivity.readMaxField() = value

        private fun DeviceMotionSensitivity.setMaxField(value: Int) {
            this.value = value
        }

        private fun DeviceMotionSensitivity.readMinField() = level

        private fun DeviceMotionSensitivity.setMinField(value: Int) {
            this.level = value
        }

        private fun IoTDeviceShadow.readValueFromShadow(): UInt? = this.motion?.sensitivity
    }
}
