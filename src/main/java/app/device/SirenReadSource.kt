package app.device

import a4x.http.api.A4xRawDeviceNode
import app.device.props.Operation
import app.device.props.RawDataType
import app.device7.DeviceModel2
import app.device7.NetvueGeneration
import app.device7.StoredValue

/**
 * Matches only reads on A4x devices whose requested properties include at least one SirenProperty.
 * No seed object is provided.
 */
object SirenReadSource : RawDataType<A4xRawDeviceNode>(
    sourceType = A4xRawDeviceNode::class,
    priority = 10_000_000,
    pop = SirenSourceStub(SourceRegistry.sirenSource()),
    handler = SirenHandlerStub(),
    predicate = { device: DeviceModel2, properties: Set<StoredValue<*>>, operation: Operation ->
        if (device.generation == NetvueGeneration.A4x
            && operation == Operation.Read
            && properties.isNotEmpty()
        ) {
            properties.any { it is SirenProperty }
        } else {
            false
        }
    },
    extract = { src -> src as? A4xRawDeviceNode },
    seedIdAsSrc = { null },
)
