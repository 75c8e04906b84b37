/*
 * Holds one tag with its depth, and subTags nests its children, which default to null when absent.
 */
package app.moment.tags

import kotlinx.serialization.Serializable

@Serializable
data class MomentsTagWithLevel(
    val id: Int,
    val tagKey: String,
    val text: String,
    val coverUrl: String?,
    val wikiUrl: String?,
    val level: Int,
    val localizedKey: String,
    val subTags: List<MomentsTagWithLevel>? = null
)
