/*
 * Sends the bird-data and moments queries to the regional API through one injected Ktor client and
 * decodes each reply into its response type. Each method fills a fresh HttpRequestBuilder with the
 * same steps: ensureLoggedIn, then setRegionalPath with the request's region, then
 * addSignatureVersion and addClientHeaders, then GET. It wraps the builder with the client in an
 * HttpStatement, executes it and reads the body. Some endpoints write their query into the path
 * string, while others add it through parameter calls. The class keeps no state beyond the client.
 */
package bird

import app.network.addClientHeaders
import app.network.ensureLoggedIn
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

internal class BirdDataService(private val client: HttpClient) : BirdServiceEndpoints {
    override suspend fun getRecapLink(request: BirdDataRecapLinkRequest): BirdDataRecapLink {
        val apiCall = HttpStatement(
            HttpRequestBuilder().apply {
                ensureLoggedIn()
                setRegionalPath("/moments/community/recapLink", request.region)
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        )
        val apiResponse = apiCall.execute()
        // body() converts the reply to the declared return type using the client's installed
        // content handling, so a reply of the wrong shape fails here.
        return apiResponse.call.body()
    }

    override suspend fun getEventCount(request: BirdDataEventCountRequest): BirdDataEventCountResponse {
        val apiCall = HttpStatement(
            HttpRequestBuilder().apply {
                ensureLoggedIn()
                // The query is concatenated into the path, so each value goes in as its string
                // form; serialNumber "A1", startTime 100 and endTime 200 give
                // "/birdData/eventCount?serialnumber=A1&startTime=100&endTime=200".
                setRegionalPath(
                    "/birdData/eventCount?serialnumber=" + request.serialNumber + "&startTime=" + request.startTime + "&endTime=" + request.endTime,
                    request.region
                )
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        )
        val apiResponse = apiCall.execute()
        return apiResponse.call.body()
    }

    override suspend fun searchMoments(request: BirdDataMomentsRequest): BirdDataMomentsResponse {
        val apiCall = HttpStatement(
            HttpRequestBuilder().apply {
                ensureLoggedIn()
                setRegionalPath("/birdData/search", request.region)
                // Tag and paging values are added on every call, while the time range and serial
                // number below are added only when present.
                parameter("tag", request.tag)
                parameter("pageNumber", request.pageNumber)
                parameter("pageSize", request.pageSize)
                if (request.startTime != null) {
                    parameter("startTime", request.startTime)
                }
                if (request.endTime != null) {
                    parameter("endTime", request.endTime)
                }
                if (request.serialNumber != null) {
                    // The query name is lowercase serialnumber here and in getEventCount, unlike
                    // the camel-case names beside it.
                    parameter("serialnumber", request.serialNumber)
                }
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        )
        val apiResponse = apiCall.execute()
        return apiResponse.call.body()
    }

    override suspend fun getRecapData(request: BirdDataRecapRequest): BirdDataRecapDataResponse {
        val apiCall = HttpStatement(
            HttpRequestBuilder().apply {
                ensureLoggedIn()
                // uuid and needHistory go into the path as their string forms, in the same way as
                // in getEventCount.
                setRegionalPath("/moments/recapData?uuid=" + request.uuid + "&needHistory=" + request.needHistory, request.region)
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        )
        val apiResponse = apiCall.execute()
        return apiResponse.call.body()
    }

    override suspend fun getSummary(request: BirdDataSummaryRequest): BirdDataSummaryResponse {
        val apiCall = HttpStatement(
            HttpRequestBuilder().apply {
                ensureLoggedIn()
                // The request's pageNum is sent under the name pageNumber; pageSize 20 and pageNum
                // 2 give "?pageSize=20&pageNumber=2".
                setRegionalPath("/birdData/summary?pageSize=" + request.pageSize + "&pageNumber=" + request.pageNum, request.region)
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        )
        val apiResponse = apiCall.execute()
        return apiResponse.call.body()
    }

    override suspend fun getLogSummary(request: BirdDataLogSummaryRequest): BirdDataLogSummaryResponse {
        val apiCall = HttpStatement(
            HttpRequestBuilder().apply {
                ensureLoggedIn()
                setRegionalPath("/birdData/logSummary", request.region)
                // group, the time range and the timezone are added on every call.
                parameter("group", request.group)
                parameter("startTime", request.startTime)
                parameter("endTime", request.endTime)
                parameter("timezone", request.timezone)
                // Read into a local so the null check can smart-cast it for the length test; an
                // empty name is left out just like a null one.
                val birdName = request.birdName
                // The bird filter is only sent when one is given
                if (birdName != null && birdName.length != 0) {
                    parameter("birdName", request.birdName)
                }
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        )
        val apiResponse = apiCall.execute()
        return apiResponse.call.body()
    }
}
