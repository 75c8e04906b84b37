package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's remote settings.
 */
interface MergeableSetting {
    /** Takes the property's value from the remote settings [src]. */
    fun pushTo(serialNumber: String, src: InternalDeviceRemoteSettings, ctx: DevicePropertyParserContext)

    /** Writes the property's value into the remote settings [dst]. */
    fun pullFrom(serialNumber: String, dst: InternalDeviceRemoteSettings, ctx: DevicePropertyParserContext)
}
