package app.device

import device.codec.DevicePropertyParserContext
import devices2.RawDeviceInfo

/**
 * A device property fed from the device's raw info in the cloud device list.
 */
interface DeviceNodeProperty {
    /** Takes the property's value from the raw info [data]. */
    fun onRawDevice(serialNumber: String, data: RawDeviceInfo, parserContext: DevicePropertyParserContext)
}
