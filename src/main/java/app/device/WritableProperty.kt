package app.device

import a4x.http.api.OtaDetail
import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's OTA detail (the OTA detail handler's values).
 */
interface WritableProperty {
    /** Takes the property's value from the OTA detail [src]. */
    fun write(serialNumber: String, src: OtaDetail, ctx: DevicePropertyParserContext)
}
