/*
 * Holds six nullable permission flags for a device sharing relationship and renders them as JSON
 * text.
 */
package app.device7

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class DeviceSharingRelationshipPermissions(
        val liveAndRecord: Boolean?,
        val controlPtz: Boolean?,
        val speakOnLive: Boolean?,
        val viewEvents: Boolean?,
        val viewPlaybacks: Boolean?,
        val changeSettings: Boolean?
) {
    override fun toString(): String {
        // Uses the library's default Json instance, so a null flag is written out as an explicit
        // null field.
        return Json.encodeToString(this)
    }
}
