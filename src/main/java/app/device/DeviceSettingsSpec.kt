/*
 * Registers DormancyTiming as raw data type 10000006. Its values are read through the shadow cache
 * and applied by PropertyApplier, and its default is an empty timer list.
 */
package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.CloudPlatform
import app.device7.DeviceModel2
import app.device7.DeviceTimerList
import app.device7.StoredValue

/**
 * Only devices that are not flagged, run on the A4x platform and have a SleepTimerSync in their
 * property set qualify.
 */
object DeviceSettingsSpec : RawDataType<DormancyTiming>(
    DormancyTiming::class,
    10000006,
    DormancyTimingDataSource(ShadowCacheHolder.cache()),
    PropertyApplier(),
    { device: DeviceModel2, properties: Set<StoredValue<*>>, _: Event ->
        !device.flagged && device.cloudPlatform == CloudPlatform.A4x &&
            properties.any { it is SleepTimerSync }
    },
    { attribute -> attribute as? DormancyTiming },
    { DormancyTiming(DeviceTimerList(emptyList(), 100, true, true)) },
)
