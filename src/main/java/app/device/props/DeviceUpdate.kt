package app.device.props

import app.device7.DeviceModel2

/**
 * properties is a Set, so each property name appears once.
 */
class DeviceUpdate(
    val device: DeviceModel2,
    val properties: Set<String>,
    val data: Any,
    val timestamp: Long,
)
