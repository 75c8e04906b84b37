/*
 * Serializable pairing of an id with its list of reason strings, whose toString returns
 * defaultJson's encoding.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class CommunityPostReportItem(
    val id: String,
    val reasons: List<String>,
) {
    override fun toString() = defaultJson.encodeToString(this)
}
