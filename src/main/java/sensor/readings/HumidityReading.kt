/*
 * Caches a nullable humidity value and copies it between the stored value and a device sensor
 * snapshot. updateData copies the store into the snapshot, and applyReading copies the snapshot
 * into the store.
 */
package sensor.readings

import device.codec.DevicePropertyParserContext
import app.device.DeviceSensorsData
import device.ReadingUpdater
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue

class HumidityReading(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<Double?>(DevicePropertyKey.Humidity, ioHandler, ttlMillis), ReadingUpdater {

    override fun updateData(
        serialNumber: String,
        data: DeviceSensorsData,
        parserContext: DevicePropertyParserContext,
    ) {
        // Reads the cached value once, so the comparison and the assignment use the same value.
        val newValue = value
        if (data.humidity != newValue) {
            data.humidity = newValue
        }
    }

    override fun applyReading(serialNumber: String, data: DeviceSensorsData, parserContext: DevicePropertyParserContext) {
        // A null humidity in the snapshot is stored as null.
        updateValue(data.humidity)
    }

    /**
     * A non-numeric primitive gives null, but a non-primitive element makes jsonPrimitive throw.
     */
    override fun parseElement(element: JsonElement): Double? = element.jsonPrimitive.doubleOrNull
}
