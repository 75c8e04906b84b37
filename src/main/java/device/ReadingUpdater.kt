package device

import app.device.DeviceSensorsData
import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's sensor data (the sensors sync handler's values).
 */
interface ReadingUpdater {
    /** Takes the property's value from the sensor data [data]. */
    fun applyReading(serialNumber: String, data: DeviceSensorsData, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the sensor data [data]. */
    fun updateData(serialNumber: String, data: DeviceSensorsData, parserContext: DevicePropertyParserContext)
}
