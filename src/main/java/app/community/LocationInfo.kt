/*
 * Serializable pair of a nullable area id and a nullable label, whose toString returns
 * defaultJson's encoding.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class LocationInfo(
    val locationAreaId: String?,
    val label: String?,
) {
    override fun toString() = defaultJson.encodeToString(this)
}
