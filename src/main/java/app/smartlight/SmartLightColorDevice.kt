/*
 * Keeps a smart light's RGB color as a StoredValue under the SmartLightColor key, using the given
 * ttlMillis. pushTo fills the value from the shadow document, and mergeRule writes it back out as
 * JSON. valuesNotEqual and keepExisting compare and merge it on red, green, blue and enabled.
 * pullFrom reads nothing and only clears serial data.
 */
package app.smartlight

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.SmartLightRgbColor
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

class SmartLightColorDevice(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<SmartLightRgbColor>(DevicePropertyKey.SmartLightColor, ioHandler, ttlMillis),
    ElementDecoder {

    /**
     * A failed decode returns null rather than throwing, and that includes an element that is not
     * a JSON object.
     */
    override fun parseElement(element: JsonElement): SmartLightRgbColor? {
        return try {
            val json = Json
            json.decodeFromJsonElement(
                SmartLightRgbColor.serializer(),
                element.jsonObject
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Adds the current color under the key's name. A null value adds nothing, so the key is left
     * out rather than written as null.
     */
    override fun mergeRule(): (JsonObjectBuilder) -> Unit = { builder ->
        putState(SmartLightColorDevice@ this, builder)
    }

    /**
     * Only these four fields are compared, so a field added to SmartLightRgbColor but not listed
     * here never counts as a change.
     */
    override fun valuesNotEqual(
        oldValue: SmartLightRgbColor?,
        newValue: SmartLightRgbColor?
    ) = DiffChecker.hasChangedProperty(
        oldValue,
        newValue,
        listOf<SmartLightRgbColor.() -> Comparable<*>?>(
            { red },
            { green },
            { blue },
            { enabled },
        )
    )

    override fun keepExisting(
        oldValue: SmartLightRgbColor?,
        newValue: SmartLightRgbColor?
    ) = RuleEvaluator.mergeFromSrcToDst(oldValue, newValue) {
        mergeFromSource(SmartLightColorDevice@ this)
    }

    private fun putState(device: SmartLightColorDevice, builder: JsonObjectBuilder) {
        device.value?.also { smartLightRgbColor ->
            builder.put(
                key = device.key.name,
                element = Json.encodeToJsonElement(SmartLightRgbColor.serializer(), smartLightRgbColor)
            )
        }
    }

    /**
     * Copies each field through its getter and setter pair, with UByte for the three channels and
     * Boolean for enabled. Keep this list in step with the one in valuesNotEqual.
     */
    private fun mergeFromSource(target: MergeTarget<SmartLightRgbColor>) {
        target.mergeField<SmartLightRgbColor, UByte> (
            getter = { red },
            setter = { red = it }
        )
        target.mergeField<SmartLightRgbColor, UByte> (
            getter = { green },
            setter = { green = it }
        )
        target.mergeField<SmartLightRgbColor, UByte> (
            getter = { blue },
            setter = { blue = it }
        )
        target.mergeField<SmartLightRgbColor, Boolean> (
            getter = { enabled },
            setter = { enabled = it }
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
        // The rgb string is null when the shadow has no smartLight section, and whatever parse
        // makes of it goes to updateValue.
        val colorString = data.readFromShadow { smartLight?.rgb }
        updateValue(SmartLightRgbColor.parse(colorString))
    }
}
