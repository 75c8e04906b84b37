package app.device.props

import app.device7.DeviceModel2
import app.device7.StoredValue

/**
 * properties is a Set, so each property appears once.
 */
class DeviceUpdate(
    val device: DeviceModel2,
    val properties: Set<StoredValue<*>>,
    val data: Any,
    val timestamp: Long,
)
