package app.device

import app.device.props.RawDataType
import app.device7.CloudPlatform
import a4x.http.api.A4xDeviceConfig

/**
 * The predicate matches only A4x devices whose properties include at least one FeatureSetting.
 */
object DeviceSpec : RawDataType<A4xDeviceConfig>(
    A4xDeviceConfig::class,
    10000005,
    A4xDeviceConfigDataSource(ShadowCacheHolder.cache()),
    ResourceSyncHandler(),
    { device, properties, _ ->
        device.cloudPlatform == CloudPlatform.A4x &&
                properties.any { property ->
                    property is FeatureSetting
                }
    },
    { it as? A4xDeviceConfig },
    // Create device info from sn
    { A4xDeviceConfig(KickedOutRegistry.getA4xSerialNumber(it)) },
)
