/*
 * Suspend function object whose kind picks the work: 0 runs a TimeRangeTask for the owner's
 * source, and any other value fetches milestone tips.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

class TimedSuspendTask(
    val target: Any?,
    val startTime: Long,
    val endTime: Long,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
        when (kind) {
            0 -> {
                val source = (target as TimedTaskOwner).source
                // Equal times also fail; withTimeout throws if the task exceeds 30000 ms.
                require(startTime < endTime) { "The end time must be greater than the start time." }
                withTimeout(30000L, TimeRangeTask(startTime, endTime, source))
            }
            else -> {
                (target as StoryRepository).repository.getMilestoneTips(startTime, endTime)
            }
        }
}
