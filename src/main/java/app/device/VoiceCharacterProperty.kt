package app.device

import device.codec.DevicePropertyParserContext

/**
 * A doorbell property kept in step with the device's voice character data [T].
 */
interface VoiceCharacterProperty<T> {
    /** Takes the property's value from [data]. */
    fun readDevice(serialNumber: String, data: T, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into [data]. */
    fun writeDevice(serialNumber: String, data: T, parserContext: DevicePropertyParserContext)
}
