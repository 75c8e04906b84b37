/*
 * Holds a DeviceServiceInfoMap as a stored value and converts it to and from JSON. write stores an
 * incoming map unchanged. mergeRule returns a builder step that adds the current value under the
 * key's name. parseElement decodes an element back into a map with the same serializer.
 */
package app.devicesettings2

import app.device.ServiceInfoMapCodec
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import devices2.DeviceServiceInfoMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject

class ServiceInfoMapSetting(
    ioHandler: DeviceModelSource,
    timeout: Long,
) : StoredValue<DeviceServiceInfoMap>(
    key = DevicePropertyKey.ServiceInfoMap,
    ioHandler = ioHandler,
    ttlMillis = timeout
), ServiceInfoMapCodec {

    override fun write(
        serialNumber: String,
        data: DeviceServiceInfoMap,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data)
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        writeServiceInfoMap(setting = this@ServiceInfoMapSetting, builder = this)
    }

    /**
     * An element that is not an object, or does not match the serializer, yields null instead of
     * an exception.
     */
    override fun parseElement(element: JsonElement): DeviceServiceInfoMap? = try {
        element.jsonObject.run {
            Json.decodeFromJsonElement(
                DeviceServiceInfoMap.serializer(),
                element = this
            )
        }
    } catch (_: Exception) {
        null
    }

    /**
     * Adds nothing while no value is stored, so the built object then lacks this key entirely
     * rather than holding a JSON null.
     */
    private fun writeServiceInfoMap(setting: ServiceInfoMapSetting, builder: JsonObjectBuilder) {
        setting.value?.let { map ->
            builder.put(
                key = setting.key.name,
                element = Json.encodeToJsonElement(
                    DeviceServiceInfoMap.serializer(),
                    value = map
                )
            )
        }
    }
}
