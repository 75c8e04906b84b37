/*
 * Serializable interval settings holding a begin offset and a per-day count, which toString prints
 * as JSON.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.http.api.story.StoryTimeIntervalSettings")
class StoryTimeIntervalSettings(
    val beginTimeOffset: Long,
    val timesADay: Long
) {
    /**
     * Encodes with the default Json configuration through the generated serializer, so logs show
     * field names and values.
     */
    override fun toString(): String = Json.encodeToString(this)
}
