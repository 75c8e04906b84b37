package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the A4x device's profile (the A4x profile handler's values).
 */
interface DevicePropertyProbe {
    /** Takes the property's value from the profile [data]. */
    fun onA4xProfile(serialNumber: String, data: A4xDeviceProfile, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the profile [data]. */
    fun writeA4xProfile(serialNumber: String, data: A4xDeviceProfile, parserContext: DevicePropertyParserContext)
}
