/*
 * Response type with no properties, so toString encodes it as an empty JSON object.
 */
package app.device7

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class DeviceControlSubscribeResponse() {
    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }
}
