/*
 * Registers DeviceExpressInstruction as a raw data type backed by a data source over the shared
 * shadow cache and a property merger. It matches any event only for unflagged, non-A4x doorbell
 * cameras whose requested properties include a DoorbellProperty. It casts sources safely and seeds
 * an empty instruction.
 */
package app.device

import app.device.props.Event
import app.device.props.RawDataType
import app.device7.DeviceModel2
import app.device7.CloudPlatform
import app.device7.StoredValue
import app.device7.CameraType
import devices2.DeviceExpressInstruction

object DoorbellReadSource : RawDataType<DeviceExpressInstruction>(
    DeviceExpressInstruction::class,
    17 + 5,
    DeviceExpressInstructionDataSource(ShadowCacheHolder.cache()),
    DevicePropertyMerger(),
    { device: DeviceModel2, properties: Set<StoredValue<*>>, _: Event ->
        if (!device.flagged
            && device.cloudPlatform != CloudPlatform.A4x
            && device.resolveKind() == CameraType.DoorbellCamera
            && properties.isNotEmpty()
            ) {
            properties.any {
                it is DoorbellProperty
            }
        } else {
            false
        }
    },
    { src -> src as? DeviceExpressInstruction },
    { DeviceExpressInstruction() },
)
