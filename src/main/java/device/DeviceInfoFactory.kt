/*
 * Builds a DeviceInfoBySerialNumber from a serial number and an optional DeviceModel2. The model
 * name, manufacture info and known-model flag always come from the serial number alone. The Birdfy
 * flag and lens parameters use the supplied model when it is available.
 */
package device

import manufacture.ManufactureInfoFactory
import app.device7.CameraLensParams
import app.device7.DeviceModel2
import app.device7.DeviceModelUtils
import app.device7.toDeviceType

object DeviceInfoFactory {
fun create(
    serialNumber: String,
    deviceModel: DeviceModel2?
): DeviceInfoBySerialNumber {
    val modelName = DeviceModelUtils.findModel(serialNumber)
    val manufactureInfo = ManufactureInfoFactory.create(serialNumber)
    // The category is derived from the model name found above, so it follows the serial number
    // even when deviceModel is given.
    val category = modelName.toDeviceType()
    val isA4xDevice = DeviceModelUtils.isKnownModel(serialNumber)
    // Falls back to the serial number when no model is known for the device
    val productInfo = deviceModel?.productInfo
    val isBirdfyDevice = if (productInfo != null) {
        DeviceModelUtils.isBirdfy(productInfo)
    } else {
        DeviceModelUtils.isBirdfyModel(serialNumber)
    }
    val lensParams = if (deviceModel == null) {
        CameraLensParams.fromSerialNumber(serialNumber)
    } else {
        CameraLensParams.fromDevice(deviceModel)
    }
    return DeviceInfoBySerialNumber(
        modelName = modelName,
        manufactureInfo = manufactureInfo,
        category = category,
        isBirdfyDevice = isBirdfyDevice,
        isA4xDevice = isA4xDevice,
        lensParams = lensParams,
    )
}
}
