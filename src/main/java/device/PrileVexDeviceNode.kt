/*
 * A serializable description of one device that gathers its identity, capabilities, ownership and
 * sharing details, lens parameters and optional region data. Several fields share names with those
 * set by DeviceInfoFactory.
 */
package device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import manufacture.ManufactureInfo
import app.device7.Ability
import app.device7.CameraLensParams
import app.device7.CameraType
import app.device7.DeviceModel
import app.device7.NetvueGeneration

/**
 * The fixed SerialName keeps the serialized type name stable even if the Kotlin class is moved or
 * renamed.
 */
@Serializable
@SerialName("com.melsatra.sdk.flutter.device.PrileVexDeviceNode")
class PrileVexDeviceNode(
    val serialNumber: String,
    val deviceId: Int,
    val productCode: String?,
    val ability: Ability,
    val modelName: DeviceModel,
    val manufactureInfo: ManufactureInfo,
    val category: CameraType,
    val isSharedDevice: Boolean,
    val isA4xDevice: Boolean,
    val isBirdfyDevice: Boolean,
    val isBabyMonitorDevice: Boolean,
    val cloudPlatform: NetvueGeneration,
    val name: String?,
    val ownerName: String,
    val ownerEmail: String?,
    val ownerNickName: String?,
    val lensParams: CameraLensParams,
    val regionInfo: PrileVexDeviceNodeRegionInfo?,
)
