package devices2

/**
 * The plain model of an open-door schedule that DeviceOpenDoorSchedule.toModel gives.
 */
data class BuildInfo(val name: String, val code: String, val startTime: Long, val endTime: Long, val status: Int)
