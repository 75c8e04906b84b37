/*
 * Serializable record, stored under a fixed serial name, that bundles a device's model,
 * manufacture info, camera category, two boolean family flags and lens parameters.
 */
package device

import app.device7.CameraLensParams
import app.device7.CameraType
import app.device7.DeviceModel
import manufacture.ManufactureInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.device.DeviceInfoBySerialNumber")
class DeviceInfoBySerialNumber(
    val modelName: DeviceModel,
    val manufactureInfo: ManufactureInfo,
    val category: CameraType,
    val isBirdfyDevice: Boolean,
    val isA4xDevice: Boolean,
    val lensParams: CameraLensParams
)
