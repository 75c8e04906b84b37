package app.device

import model.DeviceModel
import app.device7.StoredValue
import app.device.props.RawDataType
import devices2.DeviceServiceInfoMap

/**
 * Skipped for flagged devices. Otherwise it is used for any operation that requests a
 * DeviceServiceInfoProperty, and its empty value is null.
 */
internal object DeviceServiceInfoFilter : RawDataType<DeviceServiceInfoMap>(
    clazz = DeviceServiceInfoMap::class,
    priority = 200,
    requestDataSource = DeviceServiceInfoDataSource(DataSourceOwners.deviceIdentity),
    requestPropertySyncHandler = DeviceServiceInfoWriter(),
    isListeningProperties = { device: DeviceModel, properties: Set<StoredValue<*>>, _ ->
        !device.isFlagged && properties.any { it is DeviceServiceInfoProperty }
    },
    castToInfo = { it as? DeviceServiceInfoMap },
    nullValue = { null },
)
