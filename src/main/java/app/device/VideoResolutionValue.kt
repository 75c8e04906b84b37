package app.device

import app.device7.VideoResolution
import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's video resolution (the resolution handler's values).
 */
interface VideoResolutionValue {
    /** Takes the property's value from the resolution [src]. */
    fun writeFrom(serialNumber: String, src: VideoResolution, ctx: DevicePropertyParserContext)

    /** Writes the property's value into the resolution [dst]. */
    fun readInto(serialNumber: String, dst: VideoResolution, ctx: DevicePropertyParserContext)
}
