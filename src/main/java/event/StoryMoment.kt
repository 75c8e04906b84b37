package event

import kotlinx.serialization.Serializable

/** One moment of a story: the device story and time it was caught at, and its files. */
@Serializable
class StoryMoment(
    val deviceStory: String,
    val eventTime: Long,
    val collected: Boolean? = null,
    val collectList: List<String>? = null,
    val files: List<StoryResFile>,
    val objects: List<String>? = null,
)
