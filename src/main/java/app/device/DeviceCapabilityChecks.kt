/*
 * Two static predicates judge a device from its parser context: both require a battery device, and
 * the first also requires one specific cloud platform value.
 */
package app.device

import app.device7.CloudPlatform
import device.codec.DevicePropertyParserContext

abstract class DeviceCapabilityChecks {
    companion object {
        fun isFourthGenEnabled(serialNumber: String, context: DevicePropertyParserContext): Boolean {
            return context.cloudPlatform == CloudPlatform.Netvue4thGen && context.isBatteryDevice
        }

        fun isContextEnabled(serialNumber: String, context: DevicePropertyParserContext): Boolean {
            return context.isBatteryDevice
        }
    }
}
