package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the siren simulator data of an A4x device.
 */
interface ShadowStore {
    /** Takes the property's value from the simulator data [data]. */
    fun saveState(serialNumber: String, data: SirenSimulatorData, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the simulator data [data]. */
    fun applyBuzzer(serialNumber: String, data: SirenSimulatorData, parserContext: DevicePropertyParserContext)
}
