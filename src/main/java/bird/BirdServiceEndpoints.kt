package bird

import events.BirdDataOriginMoment
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The bird-data service's calls; each request names the region it goes to. */
internal interface BirdServiceEndpoints {
    suspend fun getRecapLink(request: BirdDataRecapLinkRequest): BirdDataRecapLink
    suspend fun getEventCount(request: BirdDataEventCountRequest): BirdDataEventCountResponse
    suspend fun searchMoments(request: BirdDataMomentsRequest): BirdDataMomentsResponse
    suspend fun getRecapData(request: BirdDataRecapRequest): BirdDataRecapDataResponse
    suspend fun getSummary(request: BirdDataSummaryRequest): BirdDataSummaryResponse
    suspend fun getLogSummary(request: BirdDataLogSummaryRequest): BirdDataLogSummaryResponse
}

@Serializable
data class BirdDataMomentsRequest(
    val tag: String? = null,
    val pageNumber: Int,
    val pageSize: Int,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val serialNumber: String? = null,
    val region: String? = null,
)

@Serializable
data class BirdDataLogSummaryRequest(
    val group: String? = null,
    val startTime: Long,
    val endTime: Long,
    val timezone: String? = null,
    val birdName: String? = null,
    val region: String? = null,
)

@Serializable
data class BirdDataRecapRequest(val uuid: String, val needHistory: Boolean = false, val region: String? = null)

/** The moments found, as the service sent them, and how many match in all. */
@Serializable
data class BirdDataMomentsResponse(val total: Int, val moments: List<BirdDataOriginMoment> = emptyList())

/** Answers no caller reads field by field: handed on whole as the service sent them. */
typealias BirdDataRecapLink = JsonObject
typealias BirdDataRecapDataResponse = JsonObject
typealias BirdDataLogSummaryResponse = JsonObject
