package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's profile (the profile handler's values).
 */
interface SurfaceOutput {
    /** Takes the property's value from the profile [data]. */
    fun onProfile(serialNumber: String, data: DeviceProfile, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the profile [data]. */
    fun writeProfile(serialNumber: String, data: DeviceProfile, parserContext: DevicePropertyParserContext)
}
