package app.device

import app.device.props.RawDataType
import app.device7.CloudPlatform

/**
 * The predicate matches only A4x devices whose properties include at least one TimeZoneProperty.
 */
object DeviceSpec : RawDataType<DeviceInfo>(
    DeviceInfo::class,
    10000005,
    DeviceDataSource(),
    TimeZoneMergeHandler(),
    { device, properties, _ ->
        device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { property ->
                    property is TimeZoneProperty
                }
    },
    { it as? DeviceInfo },
    // Create device info from sn
    { DeviceInfo(KickedOutRegistry.getSessionKey(it)) },
)
