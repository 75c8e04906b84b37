/*
 * Serializable request that switches a story's milestone; toPrevious set to true selects the
 * previous one.
 */
package app.story

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.story.SwitchMilestoneRequest")
class SwitchMilestoneRequest(
    val storyId: Long,
    val toPrevious: Boolean
)
