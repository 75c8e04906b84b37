package app.device

import device.codec.DevicePropertyParserContext
import devices2.DeviceExpressInstruction

/**
 * A doorbell property kept in step with the device's express instruction (the doorbell merger's
 * values).
 */
interface DoorbellProperty {
    /** Takes the property's value from the instruction [data]. */
    fun applyFromSource(serialNumber: String, data: DeviceExpressInstruction, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the instruction [data]. */
    fun applyToDevice(serialNumber: String, data: DeviceExpressInstruction, parserContext: DevicePropertyParserContext)
}
