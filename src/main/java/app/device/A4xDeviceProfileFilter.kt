package app.device

import app.device7.CloudPlatform
import app.device.props.RawDataType

/**
 * Used for unflagged A4x devices that request DeviceVersionProperty, on reads and writes alike.
 * Its empty value is a blank profile.
 */
internal object A4xDeviceProfileFilter : RawDataType<A4xDeviceProfile>(
    clazz = A4xDeviceProfile::class,
    priority = 10000004,
    requestDataSource = A4xDeviceProfileSource(),
    requestPropertySyncHandler = A4xDeviceProfileHandler(),
    isListeningProperties = { device, properties, _ ->
        !device.isFlagged &&
                device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { it is DeviceVersionProperty }
    },
    castToInfo = { it as? A4xDeviceProfile },
    nullValue = { A4xDeviceProfile() },
)
