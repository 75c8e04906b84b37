/*
 * Read-only record of an action on a device, with its data, timestamps and reason.
 */
package app.device.props

import app.device7.DeviceModel2
import time.Clock

class ActionRecord(
    val device: DeviceModel2,
    val data: Any,
    val timestamp: Long,
    val duration: Long = Clock.now(),
    val reason: String,
)
