package app.device

import device.codec.DevicePropertyParserContext
import devices2.DeviceServiceInfoMap

/**
 * A device property kept in step with the device's service info map (the service info data
 * source's values).
 */
interface ServiceInfoMapCodec {
    /** Takes the property's value from the map [data]. */
    fun write(serialNumber: String, data: DeviceServiceInfoMap, parserContext: DevicePropertyParserContext)
}
