/*
 * Caches a DeviceTemperature and syncs it with a sensor snapshot that holds plain Celsius values.
 * updateData writes the cached Celsius value into the snapshot. applyReading wraps the snapshot's
 * Celsius value before storing it. Parsing and merging move the whole temperature object as JSON.
 */
package sensor.readings

import device.codec.DevicePropertyParserContext
import app.device.DeviceSensorsData
import device.ReadingUpdater
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.jsonObject
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceTemperature
import app.device7.StoredValue

class TemperatureReading(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<DeviceTemperature?>(DevicePropertyKey.Temperature, ioHandler, ttlMillis), ReadingUpdater {

    // Writes the stored temperature, if any, under the property key's name.
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let { temp -> put(key.name, Json.encodeToJsonElement(DeviceTemperature.serializer(), temp)) }
    }

    override fun updateData(
        serialNumber: String,
        data: DeviceSensorsData,
        parserContext: DevicePropertyParserContext,
    ) {
        // An empty cache gives null, which clears the snapshot's temperature if it was set.
        val celsius = value?.celsius
        if (celsius != data.temperature) {
            data.temperature = celsius
        }
    }

    override fun applyReading(serialNumber: String, data: DeviceSensorsData, parserContext: DevicePropertyParserContext) {
        // The snapshot's Celsius value is turned into a DeviceTemperature before it is stored.
        updateValue(DeviceTemperature.fromCelsius(data.temperature))
    }

    /**
     * Any decoding failure, including an element that is not a JSON object, yields null instead of
     * throwing.
     */
    override fun parseElement(element: JsonElement): DeviceTemperature? = try {
        val jsonObject = element.jsonObject
        Json.decodeFromJsonElement(DeviceTemperature.serializer(), jsonObject)
    } catch (e: Exception) {
        null
    }
}
