/*
 * Bundles one raw device value with its timestamp, start mark and reason.
 */
package app.device.props

import app.device7.DeviceModel2

class PropertyReadRequest(
    val data: Any,
    val timestamp: Long,
    val device: DeviceModel2,
    val startMark: Long,
    val reason: String
)
