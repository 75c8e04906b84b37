package app.device

import a4x.http.api.A4xDeviceConfig
import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's cloud config (the resource sync handler's values).
 */
interface FeatureSetting {
    /** Takes the property's value from the config [src]. */
    fun applyConfig(serialNumber: String, src: A4xDeviceConfig, ctx: DevicePropertyParserContext)

    /** Writes the property's value into the config [dst]. */
    fun fillConfig(serialNumber: String, dst: A4xDeviceConfig, ctx: DevicePropertyParserContext)
}
