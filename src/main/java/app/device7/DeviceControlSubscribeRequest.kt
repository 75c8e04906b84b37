/*
 * Subscription request holding four millisecond timing values, where toString returns a JSON
 * object with those four fields under their property names.
 */
package app.device7

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class DeviceControlSubscribeRequest(
    val durationMillis: Long,
    val intervalMillis: Long,
    val delayMillis: Long,
    val startIntervalMillis: Long
) {
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
