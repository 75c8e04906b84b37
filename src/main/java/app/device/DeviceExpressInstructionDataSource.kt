/*
 * Fetches and stores a device's express instruction through the SDK's device HTTP service, using
 * the device's serial number and region.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.diff.RuleEvaluator
import app.diff.mergeField
import devices2.DeviceExpressInstruction
import sdk.SdkCore

class DeviceExpressInstructionDataSource(ownerId: Long?) : BaseDataSource<DeviceExpressInstruction>(ownerId, "DeviceExpressInstructionDataSource") {

    override suspend fun fetchFromSource(device: DeviceModel2): DeviceExpressInstruction {
        return SdkCore.serviceHub.deviceHttpService.getDeviceExpressInstruction(device.serialNumber, device.region)
    }

    override fun isDataChanged(src: DeviceExpressInstruction, dst: DeviceExpressInstruction): Boolean {
        // Only the instruction field is passed to mergeFromSrcToDst, through its getter and
        // setter, so other fields play no part in the result.
        return RuleEvaluator.mergeFromSrcToDst(src, dst) {
            mergeField(
                { instruction },
                { instruction = it }
            )
        }
    }

    override suspend fun submitToDevice(device: DeviceModel2, data: DeviceExpressInstruction) {
        // Only an instruction with content is sent
        if (!data.instruction.isNullOrEmpty()) {
            val serialNumber: String = device.serialNumber
            // The whole data object is sent, not only its instruction.
            SdkCore.serviceHub.deviceHttpService.setDeviceExpressInstruction(serialNumber, data, device.region)
        }
    }

}
