package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's time zone (the time zone data handler's values).
 */
interface SyncableProperty {
    /** Takes the property's value from the time zone [data]. */
    fun onDeviceTimeZone(serialNumber: String, data: DeviceTimeZone, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the time zone [data]. */
    fun writeTimeZone(serialNumber: String, data: DeviceTimeZone, parserContext: DevicePropertyParserContext)
}
