package app.device

import device.codec.DevicePropertyParserContext
import devices2.DeviceVoiceMessageResources

/**
 * A device property kept in step with the device's voice message resources (the voice message
 * sync handler's values).
 */
interface VoiceResourcesCodec {
    /** Takes the property's value from the resources [data]. */
    fun write(serialNumber: String, data: DeviceVoiceMessageResources, parserContext: DevicePropertyParserContext)
}
