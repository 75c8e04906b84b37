/*
 * Registers RawDeviceInfo as a raw data type, backed by a cached RawDeviceInfoDataSource and a
 * DevicePropertyCopier.
 */
package app.device

import app.device.props.Event
import app.device.props.RawDataType
import devices2.RawDeviceInfo

/**
 * Applies only to Read events that include a DeviceNodeProperty. Values that aren't RawDeviceInfo
 * cast to null.
 */
internal object DeviceInfoSyncRule : RawDataType<RawDeviceInfo>(
    RawDeviceInfo::class,
    0,
    RawDeviceInfoDataSource(ShadowCacheHolder.cache()),
    DevicePropertyCopier(),
    { _, properties, opt ->
        opt == Event.Read && properties.any { it is DeviceNodeProperty }
    },
    { it as? RawDeviceInfo },
    { null }
) {

}
