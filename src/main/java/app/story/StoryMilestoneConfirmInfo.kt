/*
 * Serializable milestone id plus end flag, posted by confirmMilestone.
 */
package app.story

import kotlinx.serialization.Serializable

@Serializable
class StoryMilestoneConfirmInfo(
    val milestoneId: Long,
    val end: Boolean,
)
