/*
 * Serializable story settings: an AI detection flag and fixed time interval settings.
 */
package app.story

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class StoryConfig(
    val aiDetection: Boolean,
    val fixedTimeInterval: StoryTimeIntervalSettings,
) {
    /**
     * The string form is the JSON encoding rather than the default object description.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
