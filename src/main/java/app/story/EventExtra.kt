/*
 * Models one story history record for kotlinx.serialization; only the id, status, start time and
 * end time must be present.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type when serialized. Missing
 * optional fields decode as null, except eventFileList, which becomes an empty list.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.story.StoryHistoryHttpModel")
internal class EventExtra constructor(
    val storyId: Long,
    val storyTemplateId: Int? = null,
    val storyName: String? = null,
    val storyStatus: String,
    val storyStartTime: Long,
    val storyEndTime: Long,
    val storyExpireTime: Long? = null,
    val userConfirmed: Boolean? = null,
    val detectObjectName: String? = null,
    val eventFileStatus: String? = null,
    val collectList: List<String>? = null,
    val storyFileKey: List<String>? = null,
    val eventFileList: List<StoryHistoryFileHttpModel>? = emptyList()
)
