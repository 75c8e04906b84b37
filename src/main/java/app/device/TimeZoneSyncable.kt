package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's remote settings (the time zone sync handler's values).
 */
interface TimeZoneSyncable {
    /** Takes the property's value from the settings [src]. */
    fun pushTo(serialNumber: String, src: InternalDeviceRemoteSettings, ctx: DevicePropertyParserContext)

    /** Writes the property's value into the settings [dst]. */
    fun pullFrom(serialNumber: String, dst: InternalDeviceRemoteSettings, ctx: DevicePropertyParserContext)
}
