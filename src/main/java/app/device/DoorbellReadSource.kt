package app.device

import app.device.props.Operation
import app.device.props.RawDataType
import app.device7.DeviceModel2
import app.device7.NetvueGeneration
import app.device7.StoredValue
import app.device7.TypeKind
import devices2.DeviceExpressInstruction

/**
 * Matches any operation on unflagged, non-A4x doorbell cameras with at least one DoorbellProperty
 * requested. It is seeded with an empty instruction, at priority 22.
 */
object DoorbellReadSource : RawDataType<DeviceExpressInstruction>(
    sourceType = DeviceExpressInstruction::class,
    priority = 17 + 5,
    pop = DoorbellSourceStub(SourceRegistry.doorbellSource()),
    handler = DoorbellPropertyMerger(),
    predicate = { device: DeviceModel2, properties: Set<StoredValue<*>>, _: Operation ->
        if (!device.isFlagged()
            && device.generation != NetvueGeneration.A4x
            && device.type == TypeKind.DoorbellCamera
            && properties.isNotEmpty()
            ) {
            properties.any {
                it is DoorbellProperty
            }
        } else {
            false
        }
    },
    extract = { src -> src as? DeviceExpressInstruction },
    seedIdAsSrc = { DeviceExpressInstruction() },
)
