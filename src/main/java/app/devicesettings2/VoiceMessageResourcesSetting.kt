/*
 * Holds DeviceVoiceMessageResources as a stored value with JSON conversion. write stores incoming
 * resources unchanged. mergeRule returns a builder step that adds the current value under the
 * key's name. parseElement decodes an element back. valuesNotEqual decides whether a change
 * happened by looking only at the voiceMessages collections.
 */
package app.devicesettings2

import app.device.VoiceResourcesCodec
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.diff.DiffChecker
import device.codec.DevicePropertyParserContext
import devices2.DeviceVoiceMessageResources
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

class VoiceMessageResourcesSetting(
    ioHandler: DeviceModelSource,
    timeout: Long,
) : StoredValue<DeviceVoiceMessageResources>(
    key = DevicePropertyKey.VoiceMessageResources,
    ioHandler = ioHandler,
    ttlMillis = timeout
), VoiceResourcesCodec {

    override fun write(
        serialNumber: String,
        data: DeviceVoiceMessageResources,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data)
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        writeVoiceResources(setting = this@VoiceMessageResourcesSetting, builder = this)
    }

    /**
     * Other fields are ignored, so two resources differing only outside voiceMessages count as
     * unchanged here. A null side is passed on as a null collection.
     */
    override fun valuesNotEqual(before: DeviceVoiceMessageResources?, after: DeviceVoiceMessageResources?): Boolean =
        DiffChecker.hasChangedElements(before?.voiceMessages, after?.voiceMessages)

    /**
     * Returns null for an element that is not an object or that fails decoding.
     */
    override fun parseElement(element: JsonElement): DeviceVoiceMessageResources? = try {
        element.jsonObject.run {
            Json.decodeFromJsonElement(
                DeviceVoiceMessageResources.serializer(),
                element = this
            )
        }
    } catch (_: Exception) {
        null
    }

    private fun writeVoiceResources(setting: VoiceMessageResourcesSetting, builder: JsonObjectBuilder) {
        // Nothing is added while the value is null, so the key is then absent from the built
        // object.
        setting.value?.also { resources ->
            builder.put(
                key = setting.key.name,
                element = Json.encodeToJsonElement(
                    DeviceVoiceMessageResources.serializer(),
                    value = resources
                )
            )
        }
    }
}
