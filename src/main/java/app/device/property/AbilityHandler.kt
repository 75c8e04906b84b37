/*
 * Keeps a device's Ability value, fills it from several sources and writes it back as JSON. Raw
 * device info and shadow documents go through parseAbility, with a flag saying whether the
 * device's model is the latest. A4x node data is instead merged with the ability from the parser
 * context or the stored value. pullFrom on a shadow only records an event and leaves the value
 * unchanged.
 */
package app.device.property

import a4x.http.api.A4xRawDeviceNode
import app.device.DeviceNodeProperty
import app.device.DeviceSettingsMerger
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.Ability
import app.device7.NetvueGeneration
import app.device7.parseAbility
import app.device7.DeviceModelSource
import app.device7.DeviceModelUtils
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import devices2.RawDeviceInfo
import iot.shadow.IoTDeviceAbility
import iot.shadow.ShadowDocument
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

class AbilityHandler(ioHandler: DeviceModelSource, createdAt: Long) :
    StoredValue<Ability>(DevicePropertyKey.Ability, ioHandler, createdAt), DiffCallback, DeviceNodeProperty,
    ElementDecoder {

    /**
     * The ability is added under the key's name only when one is stored; a null value leaves the
     * object untouched.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        val ability = value
        if (ability != null) {
            put(key.name, Json.encodeToJsonElement(Ability.serializer(), ability))
        }
    }

    /**
     * Any decoding failure, including an element that is not a JSON object, yields null instead of
     * throwing.
     */
    override fun parseElement(element: JsonElement): Ability? = try {
        Json.decodeFromJsonElement(Ability.serializer(), element.jsonObject)
    } catch (e: Exception) {
        null
    }

    override fun onRawDevice(
        serialNumber: String,
        data: RawDeviceInfo,
        parserContext: DevicePropertyParserContext
    ) {
        val isLatest = DeviceModelUtils.isLatestModel(DeviceModelUtils.findModel(serialNumber))
        // A null parse result leaves the stored ability as it was.
        parseAbility(data.ability, isLatest)?.let {
            updateValue(it)
        }
    }

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val isLatest = DeviceModelUtils.isLatestModel(DeviceModelUtils.findModel(serialNumber))
        // The shadow ability is re-encoded to a JSON string, which is the text null when it is
        // absent, so the same string parser used for raw device info can read it.
        val shadowAbility = data.readFromShadow { ability }
        parseAbility(
            Json.encodeToString(IoTDeviceAbility.serializer().nullable, shadowAbility),
            isLatest
        )
            ?.takeIf { ioHandler.generation != NetvueGeneration.A4x }
            ?.let { updateValue(it) }
    }

    override fun pushTo(
        serialNumber: String,
        data: A4xRawDeviceNode,
        parserContext: DevicePropertyParserContext
    ) {
        // The parser context's ability takes precedence over the stored one; the merged result
        // always replaces the value.
        val ability = parserContext.ability ?: value
        updateValue(DeviceSettingsMerger.mergeSettings(serialNumber, data, ability))
    }
}
