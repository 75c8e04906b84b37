/*
 * Keeps a smart light's color temperature, with its enabled, cold and warm fields, as a
 * StoredValue under the SmartLightColorTemperature key. pushTo fills it from the shadow's
 * smartLight cw string, and mergeRule writes it out as JSON. Change detection and merging both
 * work on the same three fields. pullFrom reads nothing from the shadow and only clears serial
 * data.
 */
package app.smartlight

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.SmartLightColorTemperature
import app.device7.StoredValue
import app.diff.DiffChecker
import app.diff.MergeTarget
import app.diff.RuleEvaluator
import app.diff.mergeField
import device.codec.DevicePropertyParserContext
import device.codec.clearSerialData
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

class SmartLightColorTemperatureDevice(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<SmartLightColorTemperature>(DevicePropertyKey.SmartLightColorTemperature, ioHandler, ttlMillis),
    ElementDecoder {

    /**
     * jsonObject throws on a non-object element, and decoding can throw on bad content. Any
     * exception from either is caught and turned into null.
     */
    override fun parseElement(element: JsonElement): SmartLightColorTemperature? {
        return try {
            val json = Json
            json.decodeFromJsonElement(
                SmartLightColorTemperature.serializer(),
                element.jsonObject
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * When value is null the builder is left untouched, so the output has no entry for this key.
     */
    override fun mergeRule(): (JsonObjectBuilder) -> Unit = { builder ->
        putState(SmartLightColorTemperatureDevice@ this, builder)
    }

    /**
     * A change is reported by comparing only enabled, cold and warm. Any other field of the type
     * is ignored.
     */
    override fun valuesNotEqual(
        oldValue: SmartLightColorTemperature?,
        newValue: SmartLightColorTemperature?
    ) = DiffChecker.hasChangedProperty(
        oldValue,
        newValue,
        listOf<SmartLightColorTemperature.() -> Comparable<*>?>(
            { enabled },
            { cold },
            { warm }
        )
    )

    override fun keepExisting(
        oldValue: SmartLightColorTemperature?,
        newValue: SmartLightColorTemperature?
    ) = RuleEvaluator.mergeFromSrcToDst(oldValue, newValue) {
        mergeFromSource(SmartLightColorTemperatureDevice@ this)
    }

    private fun putState(device: SmartLightColorTemperatureDevice, builder: JsonObjectBuilder) {
        device.value?.also { value ->
            builder.put(
                key = device.key.name,
                element = Json.encodeToJsonElement(SmartLightColorTemperature.serializer(), value)
            )
        }
    }

    /**
     * enabled is merged as Boolean, and cold and warm as UInt. These fields should match the list
     * in valuesNotEqual so that merging and change detection agree.
     */
    private fun mergeFromSource(target: MergeTarget<SmartLightColorTemperature>) {
        target.mergeField<SmartLightColorTemperature, Boolean> (
            getter = { enabled },
            setter = { enabled = it }
        )
        target.mergeField<SmartLightColorTemperature, UInt> (
            getter = { cold },
            setter = { cold = it }
        )
        target.mergeField<SmartLightColorTemperature, UInt> (
            getter = { warm },
            setter = { warm = it }
        )
    }

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        this.clearSerialData("智能灯颜色设置需要调用 IoT Control 命令")
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // cw is null when smartLight is absent from the shadow, and whatever parse returns for it
        // is passed to updateValue.
        val colorString = data.readFromShadow { smartLight?.cw }
        updateValue(SmartLightColorTemperature.parse(colorString))
    }
}
