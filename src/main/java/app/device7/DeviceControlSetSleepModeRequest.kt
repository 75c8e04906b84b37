/*
 * Sleep-mode request with one enable flag, where toString returns its JSON encoding rather than a
 * debug string.
 */
package app.device7

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class DeviceControlSetSleepModeRequest(
    val enable: Boolean
) {
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
