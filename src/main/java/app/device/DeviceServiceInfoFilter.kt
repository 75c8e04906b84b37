/*
 * Registers the DeviceServiceInfoMap raw data type, fetched by DeviceServiceInfoDataSource and
 * applied by DeviceServiceInfoWriter. It is used for unflagged devices requesting a
 * ServiceInfoMapCodec, whatever the event, and has a null empty value.
 */
package app.device

import app.device7.DeviceModel2
import app.device7.StoredValue
import app.device.props.RawDataType
import devices2.DeviceServiceInfoMap

internal object DeviceServiceInfoFilter : RawDataType<DeviceServiceInfoMap>(
    DeviceServiceInfoMap::class,
    200,
    DeviceServiceInfoDataSource(ShadowCacheHolder.cache()),
    DeviceServiceInfoWriter(),
    { device: DeviceModel2, properties: Set<StoredValue<*>>, _ ->
        !device.flagged && properties.any { it is ServiceInfoMapCodec }
    },
    { it as? DeviceServiceInfoMap },
    { null },
)
