package app.story

import ye.n_2

/**
 * Neither field has a default, so milestoneId and end must both be given.
 */
@n_2
class StoryMilestoneConfirmInfo(
    val milestoneId: Long,
    val end: Boolean,
)
