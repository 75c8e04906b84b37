/*
 * Flattened tag record: its own fields and level, plus the id, key and localized key for up to two
 * parent levels.
 */
package app.moment.tags

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The parent fields are nullable, so either ancestor may be absent.
 */
@Serializable
@SerialName("com.melsatra.sdk.event.tag.FlatMomentsTagWithLevel")
data class FlatMomentsTagWithLevel(
    val id: Int,
    val tagKey: String,
    val text: String,
    val coverUrl: String?,
    val wikiUrl: String?,
    val level: Int,
    val localizedKey: String,
    val parentLevel1Id: Int?,
    val parentLevel1TagKey: String?,
    val parentLevel1LocalizedKey: String?,
    val parentLevel2Id: Int?,
    val parentLevel2TagKey: String?,
    val parentLevel2LocalizedKey: String?,
)
