/*
 * Models one story history file record; the cover key and collection fields may be absent and then
 * default to null.
 */
package app.story

import kotlinx.serialization.Serializable

@Serializable
internal class StoryHistoryFileHttpModel(
    val type: String,
    val duration: String,
    val fileKey: String,
    val coverKey: String? = null,
    val collectUser: String? = null,
    val collected: Boolean? = null,
)
