package app.device

import app.device7.CloudPlatform
import app.device.props.RawDataType

/**
 * Used for unflagged A4x devices that request DevicePropertyProbe, on reads and writes alike.
 * Its empty value is a blank profile.
 */
internal object A4xDeviceProfileFilter : RawDataType<A4xDeviceProfile>(
    A4xDeviceProfile::class,
    10000004,
    A4xDeviceProfileDataSource(),
    PropertyApplier2(),
    { device, properties, _ ->
        !device.flagged &&
                device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { it is DevicePropertyProbe }
    },
    { it as? A4xDeviceProfile },
    { A4xDeviceProfile() },
)
