/*
 * Partial settings change for one story keyed by storyId; omitted optional fields default to null.
 */
package app.story

import kotlinx.serialization.Serializable

@Serializable
internal class StoryConfigUpdateInfo(
    val storyId: Long,
    val storyName: String? = null,
    val aiDetection: Boolean? = null,
    val fixedTimeInterval: StoryTimeIntervalSettings? = null,
)
