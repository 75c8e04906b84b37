/*
 * Serializable wrapper around a list of report items, whose toString encodes the whole nested
 * structure with defaultJson.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class CommunityPostReportRequest(
    val items: List<CommunityPostReportItem>,
) {
    override fun toString() = defaultJson.encodeToString(this)
}
