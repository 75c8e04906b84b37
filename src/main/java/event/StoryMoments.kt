/*
 * Serializable page of story moments with an optional start key; toString returns the JSON
 * encoding of the page.
 */
package event

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class StoryMoments(
    val startKey: String? = null,
    val moments: List<StoryMoment>
) {
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
