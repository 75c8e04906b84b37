package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property fed from the device's remote settings limits.
 */
interface RemoteSettingsLimitProperty {
    /** Takes the property's value from the limits [src]. */
    fun pushTo(serialNumber: String, src: DeviceRemoteSettingsLimit, ctx: DevicePropertyParserContext)
}
