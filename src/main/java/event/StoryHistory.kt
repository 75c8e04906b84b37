/*
 * Serializable record of one story: its id, status, start, end and expiry times, user confirmation
 * and files.
 */
package event

import kotlinx.serialization.Serializable

/**
 * A plain class rather than a data class, so equality compares references; optional fields default
 * to null when omitted.
 */
@Serializable
class StoryHistory(
    val storyId: Long,
    val storyTemplateId: Int? = null,
    val storyName: String? = null,
    val storyStatus: String,
    val storyStartTime: Long,
    val storyEndTime: Long,
    val storyExpireTime: Long,
    val userConfirmed: Boolean,
    val detectedObject: String? = null,
    val filesStatus: String? = null,
    val collectList: List<String>? = null,
    val files: List<StoryHistoryFile>,
)
