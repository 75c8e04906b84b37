package app.device

import a4x.http.api.A4xRawDeviceNode
import device.codec.DevicePropertyParserContext

/**
 * A device property fed from the raw device node the cloud reports.
 */
interface DiffCallback {
    /** Takes the property's value from the raw node [src]. */
    fun pushTo(serialNumber: String, src: A4xRawDeviceNode, ctx: DevicePropertyParserContext)
}
