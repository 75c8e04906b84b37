package app.device

import a4x.http.api.OtaStatusInfo
import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's OTA status (the OTA status sync handler's values).
 */
interface CounterListener {
    /** Takes the property's value from the OTA status [src]. */
    fun pushTo(serialNumber: String, src: OtaStatusInfo, ctx: DevicePropertyParserContext)
}
