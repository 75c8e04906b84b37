/*
 * Describes a device's story for serialization: DeviceStoryDetails holds the required enabled flag
 * plus the story's ids, status, time span, config and milestones, and each StoryMilestone carries
 * its latest system and event files.
 */
package event

import app.story.StoryConfig
import kotlinx.serialization.Serializable

/** A device's current story with its milestones, each milestone's files resolved. */
@Serializable
class DeviceStoryDetails(
    val enabled: Boolean,
    val storyId: Long? = null,
    val storyTemplateId: Int? = null,
    val storyStatus: String? = null,
    val storyStartTime: Long? = null,
    val storyEndTime: Long? = null,
    val detectObjectName: String? = null,
    val milestones: List<StoryMilestone>? = null,
    val storyConfig: StoryConfig? = null,
    val storyName: String? = null,
)

/**
 * Only milestoneId must be present when decoding; the other fields fall back to null.
 */
@Serializable
class StoryMilestone(
    val milestoneId: Long,
    val milestoneName: String? = null,
    val milestoneSystemStatus: String? = null,
    val milestoneTemplateFlag: Int? = null,
    val lastSystemStartTime: Long? = null,
    val lastSystemEventFiles: List<StoryResFile>? = null,
    val lastEventTime: Long? = null,
    val lastEventFiles: List<StoryResFile>? = null,
    val userEndTime: Long? = null,
)
