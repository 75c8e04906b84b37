package app.device

import a4x.http.api.A4xRawDeviceNode
import app.device.props.Event
import app.device.props.RawDataType
import app.device7.DeviceModel2
import app.device7.CloudPlatform
import app.device7.StoredValue

/**
 * Matches only reads on A4x devices whose requested properties include at least one DiffCallback.
 * No seed object is provided.
 */
object SirenReadSource : RawDataType<A4xRawDeviceNode>(
    A4xRawDeviceNode::class,
    10_000_000,
    A4xRawDeviceInfoDataSource(ShadowCacheHolder.cache()),
    RawDeviceInfoSyncHandler(),
    { device: DeviceModel2, properties: Set<StoredValue<*>>, operation: Event ->
        if (device.cloudPlatform == CloudPlatform.A4x
            && operation == Event.Read
            && properties.isNotEmpty()
        ) {
            properties.any { it is DiffCallback }
        } else {
            false
        }
    },
    { src -> src as? A4xRawDeviceNode },
    { null },
)
