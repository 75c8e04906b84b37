package app.device

import app.device.props.Event
import app.device.props.RawDataType
import devices2.RawDeviceInfo

internal object DeviceInfoSyncRule : RawDataType<RawDeviceInfo>(
    RawDeviceInfo::class,
    0,
    dataSource = DeviceInfoDataSource(DataSourceCache.defaultExpireMs()),
    merger = DeviceInfoMerger(),
    needsDeviceNode = { _, properties, opt ->
        opt == Event.Read && properties.any { it is DeviceNodeProperty }
    },
    asRawData = { it as? RawDeviceInfo },
    stringToRaw = { null }
) {

}
