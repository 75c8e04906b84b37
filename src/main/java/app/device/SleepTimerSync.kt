package app.device

import device.codec.DevicePropertyParserContext

/**
 * A device property kept in step with the device's dormancy timing (the dormancy handler's values).
 */
interface SleepTimerSync {
    /** Takes the property's value from the dormancy timing [data]. */
    fun readFromDormancy(serialNumber: String, data: DormancyTiming, parserContext: DevicePropertyParserContext)

    /** Writes the property's value into the dormancy timing [data]. */
    fun writeToDormancy(serialNumber: String, data: DormancyTiming, parserContext: DevicePropertyParserContext)
}
