/*
 * Wraps activities; timestamp defaults to Clock.currentTimeMillis(false) when not supplied.
 */
package users

import kotlinx.serialization.Serializable
import time.Clock

@Serializable
class GetActivityListResponse(
    val activities: List<NvActivity>,
    val timestamp: Long = Clock.currentTimeMillis(false)
)
