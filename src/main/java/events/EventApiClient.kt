/*
 * Implements the event calls over a Ktor HttpClient. Each method builds one request in its builder
 * lambda: it sets a service or regional path, adds query parameters or a JSON body, and calls
 * addSignatureVersion and ensureLoggedIn. Methods that return data decode the response with
 * body(). The class keeps no state besides the injected client, so the calls are independent and
 * can run in any order. Both deletions hit the same events path and differ only in the JSON "mode"
 * value and whether alert times are listed.
 */
package events

import app.network.ensureLoggedIn
import app.network.setRegionalPath
import app.network.setServicePath
import app.signing.addSignatureVersion
import app.value.convert.toJsonElement
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import sdk.SdkCore

class EventApiClient(private val client: HttpClient): EventApi {

    override suspend fun getEventsAtTime(
        serialNumber: String,
        time: Long,
        region: String?,
    ): ListEventByDateResponseEvent {
        return client.get {
            // The requested time goes into the path as a segment, not as a query parameter.
            setServicePath("/devices/$serialNumber/events/$time", region)
            addSignatureVersion()
            ensureLoggedIn()
        }.body()
    }

    override suspend fun countEventsByTime(
        serialNumber: String,
        startTime: Long,
        endTime: Long,
        region: String?,
    ): GetDeviceEventCountByTimeResponse {
        return client.get {
            setServicePath("/devices/events/countByTime", region)
            // Unlike the other calls, this one sends the serial number as a query parameter rather
            // than in the path. The time bounds go under the names queryStartTime and
            // queryEndTime.
            parameter("serialNumber", serialNumber)
            parameter("queryStartTime", startTime)
            parameter("queryEndTime", endTime)
            addSignatureVersion()
            ensureLoggedIn()
        }.body()
    }
    override suspend fun clearEvents(serialNumber: String, region: String?) {
        client.delete {
            setServicePath("/devices/$serialNumber/events", region)
            addSignatureVersion()
            ensureLoggedIn()
            // Mode 1 sends no event list. The DELETE response is not read, so callers only see
            // failures that the client itself throws.
            setBody(toJsonElement(mapOf("mode" to 1)))
            contentType(ContentType.Application.Json)
        }
    }

    override suspend fun deleteEventsByAlertTime(serialNumber: String, alertTimes: List<Long>, region: String?) {
        client.delete {
            setServicePath("/devices/$serialNumber/events", region)
            addSignatureVersion()
            ensureLoggedIn()
            // For alertTimes [100, 200] the body is
            // {"allevents":[{"alertTime":100},{"alertTime":200}],"mode":0}. An empty list still
            // sends mode 0 with an empty array.
            setBody(
                toJsonElement(mapOf(
                    "allevents" to alertTimes.map { mapOf("alertTime" to it) }.toList(),
                    "mode" to 0
                ))
            )
            contentType(ContentType.Application.Json)
        }
    }

    override suspend fun uploadAiReport(report: DeviceMomentAIReport) {
        client.post {
            // The user name is obtained first because InternalDeviceMomentAIReport.fromReport needs
            // it. This path is set without a region.
            val username = SdkCore.instance.repository.profileService.getUserNameOrThrow("Upload AI report failed, no user logged-in yet!")
            // If getUserNameOrThrow throws, the exception leaves the builder before any request is
            // executed.
            setServicePath("/devices/event/aiReport")
            setBody(InternalDeviceMomentAIReport.fromReport(username, report))
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            ensureLoggedIn()
        }
    }

    override suspend fun listEvents(
        serialNumber: String,
        limit: Int?,
        startKey: String?,
        startTime: Long?,
        endTime: Long?,
        ignoreAiLabels: Boolean,
        reverse: Int,
        filterBy: String?,
        region: String?,
     ): ListEventByDateResponse {
         return client.get {
            setServicePath("/devices/$serialNumber/events", region)
            addSignatureVersion()
            // Each null optional argument is skipped, so it is left out of the query entirely.
            // ignoreAiLabels is always sent, as the text "true" or "false", and reverse is always
            // sent too, defaulting to 1 from the interface.
            limit?.let { parameter("limit", it.toString()) }
            startKey?.let { parameter("startKey", it) }
            startTime?.let { parameter("startTime", it.toString()) }
            endTime?.let { parameter("endTime", it.toString()) }
            parameter("ignoreAiLabels", if (ignoreAiLabels) "true" else "false")
            parameter("reverse", reverse)
            filterBy?.let { parameter("filterBy", it) }
            ensureLoggedIn()
         }.body()
     }

    // Method to get downloadlink, pass request body
    override suspend fun getDownloadLink(requestBody: EventDownloadLinkReqData, region: String?): EventsDownloadLinkResponse? {
        return client.post {
            // This is the only call that uses setRegionalPath. The body is the caller's request
            // object, encoded as JSON.
            setRegionalPath("/event/downloadLink", region)
            addSignatureVersion()
            ensureLoggedIn()
            setBody(requestBody)
            contentType(ContentType.Application.Json)
        }.body()
    }

    override suspend fun listEventsByDate(
        serialNumber: String,
        date: String,
        endTime: Long?,
        limit: Int?,
        tz: String?,
        ignoreAiLabels: Boolean,
        region: String?,
    ): ListEventByDateResponse {
        return client.get {
            setServicePath("/devices/$serialNumber/events/bydate/$date", region)
            // These values are passed unconverted, whereas listEvents turns its numbers into
            // strings first. Both end up as query text.
            endTime?.let { parameter("endTime", it) }
            limit?.let { parameter("limit", it) }
            tz?.let { parameter("tz", it) }
            parameter("ignoreAiLabels", if (ignoreAiLabels) "true" else "false")
            addSignatureVersion()
            ensureLoggedIn()
        }.body()
    }

    override suspend fun listEventCounts(
        serialNumber: String,
        from: String,
        limit: Int,
        tz: String?,
        region: String?,
    ): ListEventCountsResponse {
        return client.get {
            setServicePath("/devices/$serialNumber/events/counts", region)
            parameter("from", from)
            parameter("limit", limit)
            // Ktor's parameter skips a null value, so a null tz is left out just like the
            // let-guarded parameters in the other methods.
            parameter("tz", tz)
            addSignatureVersion()
            ensureLoggedIn()
        }.body()
    }
}
