package device

import app.device7.Ability
import app.device7.CameraLensParams
import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.device7.NetvueGeneration
import app.device7.isBirdfy
import app.device7.isSpecialModel

/**
 * The node the Flutter side reads for a device. The model's slots are named as the facade fills
 * them: type = device id, flagged = another account's device, alias = owner e-mail, firmwareTag =
 * owner display name.
 */
fun DeviceModel2.toNode(): PrileVexDeviceNode {
    val model = productInfo
    return PrileVexDeviceNode(
        serialNumber = serialNumber,
        deviceId = type,
        productCode = productType,
        ability = ability.value as? Ability ?: Ability(),
        modelName = model,
        manufactureInfo = deviceId,
        category = resolveKind(),
        isSharedDevice = flagged,
        isA4xDevice = cloudPlatform == CloudPlatform.A4x,
        isBirdfyDevice = model.isBirdfy(),
        // The baby monitors are the two models isSpecialModel names.
        isBabyMonitorDevice = model.isSpecialModel(),
        cloudPlatform = NetvueGeneration.valueOf(cloudPlatform.name),
        name = name.value as String?,
        ownerName = ownerName,
        ownerEmail = alias,
        ownerNickName = firmwareTag,
        lensParams = CameraLensParams.fromDevice(this),
        regionInfo = PrileVexDeviceNodeRegionInfo(region, iotRegion),
    )
}
