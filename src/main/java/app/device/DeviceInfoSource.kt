package app.device

import app.device.props.RawDataType
import app.device7.CloudPlatform

/**
 * The device profile (name, time zone) kept by the cloud for devices outside A4x, for unflagged
 * devices that ask for a SurfaceOutput property. Its empty value is a blank profile.
 */
object DeviceInfoSource : RawDataType<DeviceProfile>(
    DeviceProfile::class,
    50,
    DeviceProfileDataSource(),
    PropertyApplier3(),
    { device, properties, _ ->
        !device.flagged && device.cloudPlatform != CloudPlatform.A4x &&
                properties.any { it is SurfaceOutput }
    },
    { it as? DeviceProfile },
    { DeviceProfile() },
)
