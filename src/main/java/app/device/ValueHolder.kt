package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property written into the A4x codec info that the codec data source sends to the cloud.
 */
interface ValueHolder {
    /** Writes the property's value into the codec info [dst]. */
    fun pullFrom(serialNumber: String, dst: DeviceCodecInfo, ctx: DevicePropertyParserContext)
}
