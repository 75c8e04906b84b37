package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.DeviceGeneration
import app.device7.DeviceModel2
import app.device7.DeviceTimerList
import app.device7.StoredValue

object DeviceSettingsSpec : RawDataType<DormancyTiming>(
    typeClass = DormancyTiming::class,
    type = 10000006,
    source = DormancyTimingDataSource(ShadowCacheHolder.instance.cache()),
    propertyHandler = PropertyApplier(),
    predicate = { device: DeviceModel2, properties: Set<StoredValue<*>>, _: Event ->
        !device.isFlagged() && device.generation == DeviceGeneration.A4x &&
            properties.any { it is DormancyTimingProperty }
    },
    extractTypedData = { attribute -> attribute as? DormancyTiming },
    defaultSupplier = { DormancyTiming(DeviceTimerList(emptyList(), 100, true, true)) },
)
