/*
 * Keeps the combined night vision state (enabled flag, mode and sensitivity) as one stored
 * NightVisionSettings value and bridges it to JSON and to the cloud device config. JSON goes out
 * under the property key's name through kotlinx serialization, and config input and output go
 * through readState and applyStateTo. Change detection compares the three fields through
 * DiffChecker. The keepExisting decision comes from RuleEvaluator merging the same three fields,
 * each with a paired reader and writer.
 */
package app.camera

import app.device.FeatureSetting
import app.device7.A4xAmbientLightSensitivityLevel
import app.device7.A4xDeviceNightVisionMode
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.NightVisionSettings
import app.device7.StoredValue
import app.diff.DiffChecker
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import a4x.http.api.A4xDeviceConfig
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * 夜视模式设置 (enabled + mode + sensitivity).
 *
 * Uses [readState] and [applyStateTo] for config-model conversion.
 */
class NightVisionSetting(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<NightVisionSettings?>(
    key = DevicePropertyKey.A4xNightVision,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis,
),
    FeatureSetting {

    /**
     * Nothing is added when the value is null, so the built object lacks this key instead of
     * holding a JSON null.
     */
    private fun writeNightVisionTo(setting: NightVisionSetting, builder: JsonObjectBuilder) {
        val settings = setting.value
        if (settings != null) {
            builder.put(
                setting.key.name,
                Json.encodeToJsonElement(settings)
            )
        }
    }

    /**
     * The three extractors return their field as Any?, so they fit in a single list for
     * DiffChecker.
     */
    private fun extractModeValue(settings: NightVisionSettings): Any? = settings.mode

    private fun extractLevelValue(settings: NightVisionSettings): Any? = settings.sensitivity

    private fun extractEnabledValue(settings: NightVisionSettings): Any? = settings.enabled

    private fun readEnabledField(settings: NightVisionSettings): Boolean? {
        return settings.enabled
    }

    private fun writeNightFlag(settings: NightVisionSettings, enabled: Boolean) {
        settings.enabled = enabled
    }

    private fun readModeField(settings: NightVisionSettings): A4xDeviceNightVisionMode? {
        return settings.mode
    }

    private fun writeModeField(settings: NightVisionSettings, it: A4xDeviceNightVisionMode) {
        settings.mode = it
    }

    private fun readLevelField(settings: NightVisionSettings): A4xAmbientLightSensitivityLevel? {
        return settings.sensitivity
    }

    private fun writeLevelField(settings: NightVisionSettings, it: A4xAmbientLightSensitivityLevel) {
        settings.sensitivity = it
    }

    /**
     * Merges enabled, mode and sensitivity in that order; each reader is paired with the writer
     * for the same field, and the writers take only non-null values.
     */
    private fun mergeFrom(target: MergeTarget<NightVisionSettings>) {
        target.mergeField(::readEnabledField, ::writeNightFlag)
        target.mergeField(::readModeField, ::writeModeField)
        target.mergeField(::readLevelField, ::writeLevelField)
    }

    /**
     * Only the enabled, mode and sensitivity fields are compared, in that order.
     */
    fun contentChanged(
        old: NightVisionSettings?,
        newValue: NightVisionSettings?
    ): Boolean {
        return DiffChecker.hasChangedProperty(
            old,
            newValue,
            listOf(::extractEnabledValue, ::extractModeValue, ::extractLevelValue)
        )
    }

    fun isSameItem(
        old: NightVisionSettings?,
        newValue: NightVisionSettings?
    ): Boolean {
        return RuleEvaluator.mergeFromSrcToDst(old, newValue, ::mergeFrom)
    }

    override fun parseElement(element: JsonElement): NightVisionSettings? {
        return try {
            // Any failure, including jsonObject throwing on a non-object element, yields null
            // instead of an exception.
            Json.decodeFromJsonElement<NightVisionSettings>(element.jsonObject)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The lambda reads value each time it runs, not when mergeRule is called.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = { writeNightVisionTo(this@NightVisionSetting, this) }

    override fun valuesNotEqual(currentValue: NightVisionSettings?, newValue: NightVisionSettings?): Boolean = contentChanged(currentValue, newValue)

    /**
     * The new value is passed as isSameItem's old argument and the current value as its newValue
     * argument, so the roles are the reverse of the parameter names.
     */
    override fun keepExisting(newValue: NightVisionSettings?, currentValue: NightVisionSettings?): Boolean = isSameItem(newValue, currentValue)

    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // readState always returns an object, so even a config with no known fields stores a
        // non-null value whose fields are all null.
        updateValue(data.readState())
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        // applyStateTo changes data in place and its return value is not used; a null value clears
        // enabled and mode in the config but keeps the threshold fields.
        data.applyStateTo(value)
    }
}
