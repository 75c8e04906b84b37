package events

/**
 * Every call except uploadAiReport takes a region, which the client passes to its path
 * builder. Optional arguments default to null and are then left out of the request.
 */
interface EventApi {

    suspend fun getEventsAtTime(
        serialNumber: String,
        time: Long,
        region: String?,
    ): ListEventByDateResponseEvent

    suspend fun countEventsByTime(
        serialNumber: String,
        startTime: Long,
        endTime: Long,
        region: String?,
    ): GetDeviceEventCountByTimeResponse

    suspend fun clearEvents(serialNumber: String, region: String?)

    suspend fun deleteEventsByAlertTime(serialNumber: String, alertTimes: List<Long>, region: String?)

    suspend fun uploadAiReport(report: DeviceMomentAIReport)

    suspend fun getDownloadLink(requestBody: EventDownloadLinkReqData, region: String?): EventsDownloadLinkResponse?

    // Method to list device events in a device
    suspend fun listEvents(
        serialNumber: String,
        limit: Int? = null,
        startKey: String? = null,
        startTime: Long? = null,
        endTime: Long? = null,
        ignoreAiLabels: Boolean = false,
        reverse: Int = 1,
        filterBy: String? = null,
        region: String?,
    ): ListEventByDateResponse

    /**
     * date is placed into the URL path as given. endTime, limit and tz are sent only when
     * non-null.
     */
    suspend fun listEventsByDate(
        serialNumber: String,
        date: String,
        endTime: Long? = null,
        limit: Int? = null,
        tz: String? = null,
        ignoreAiLabels: Boolean = false,
        region: String?,
    ): ListEventByDateResponse

    suspend fun listEventCounts(
        serialNumber: String,
        from: String,
        limit: Int,
        tz: String? = null,
        region: String?,
    ): ListEventCountsResponse
}
