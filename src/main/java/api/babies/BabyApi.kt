/*
 * Wraps the remote baby and baby-camera-binding endpoints in suspend functions that share one
 * injected Ktor HttpClient. Each call builds its request the same way: it resolves the service
 * path against the signed-in user's region, then adds the signature version and client headers.
 * Calls that carry a body mark it as JSON. Reads decode the response into a typed model, while
 * create, update and delete calls return the raw client result as Any?. The class holds no state
 * beyond the client, so its calls need no particular order.
 */
package api.babies

import app.network.ErrorCode
import app.network.currentUserId
import app.network.getCurrentUserRegion
import babies.BabyCameraBindingRequest
import babies.BabyCameraUnbindingRequest
import app.network.addClientHeaders
import app.network.setServicePath
import app.signing.addSignatureVersion
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class BabyApi(private val client: HttpClient) {
    suspend fun createBaby(newBabyInfo: NewBabyInfo): Any? {
        return client.post {
            setServicePath("/babies", userRegion())
            setBody(newBabyInfo)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    suspend fun createBabyBinding(binding: BabyCameraBindingRequest): Any? {
        return client.post {
            setServicePath("/bcbindings", userRegion())
            setBody(binding)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    /**
     * Unlike deleteBaby, which puts the id in the path, this DELETE carries the unbinding request
     * as a JSON body on the shared bindings path.
     */
    suspend fun deleteBabyBinding(unbinding: BabyCameraUnbindingRequest): Any? {
        return client.delete {
            setServicePath("/bcbindings", userRegion())
            setBody(unbinding)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    suspend fun deleteBaby(babyId: String): Any? {
        return client.delete {
            setServicePath("/babies/${babyId}", userRegion())
            addSignatureVersion()
            addClientHeaders()
        }
    }

    suspend fun getBabyAnalysis(analysisRequest: BabyAnalysisDataRequest): BabyAnalysisDataResponse {
        return client.get {
            setServicePath("/babies/${analysisRequest.babyId}/analysis", userRegion())
            addSignatureVersion()
            // The version goes out under the query name "ver", so a request left at its default
            // version 1 sends ver=1 next to the day string.
            parameter("ver", analysisRequest.version)
            parameter("day", analysisRequest.day)
            addClientHeaders()
        }.body<BabyAnalysisDataResponse>()
    }

    suspend fun getBabyCameraBinding(babyId: String?, serialNumber: String?): BabyCameraBinding? {
        return client.get {
            // The check runs inside the builder block, so the exception is thrown before any
            // request is sent. One non-empty value is enough: a null babyId with a serial number
            // passes.
            if (babyId.isNullOrEmpty() && serialNumber.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("The two param babyId and serialNumber should not both be empty")
            }
            setServicePath("/bcbindings", userRegion())
            // Ktor's parameter skips null values, so a missing id or serial number is left out of
            // the query. An empty string is still sent.
            parameter("babyId", babyId)
            parameter("serialNumber", serialNumber)
            addSignatureVersion()
            addClientHeaders()
        }.let {
            // Status 200 decodes a binding and 204 (no content) yields null. Any other status that
            // reaches this point raises IllegalStateException.
            when (it.status.value) {
                200 -> it.body<BabyCameraBinding>()
                204 -> null
                else -> throw IllegalStateException("Won't be here: ${it.status}!")
            }
        }
    }

    suspend fun getBabyInfo(babyId: String): BabyInfo {
        return client.get {
            setServicePath("/babies/${babyId}", userRegion())
            addSignatureVersion()
            addClientHeaders()
        }.body<BabyInfo>()
    }

    suspend fun listBabies(): BabyInfoList {
        return client.get {
            setServicePath("/babies", userRegion())
            addSignatureVersion()
            addClientHeaders()
        }.body<BabyInfoList>()
    }

    suspend fun getBabyStatistics(statisticsRequest: BabyStatisticsDataRequest): BabyStatisticsDataResponse {
        return client.get {
            statisticsRequest.types.let { types ->
                if (types.isNullOrEmpty()) throw ErrorCode.InvalidParam.generateException("types cannot be all empty!")
                setServicePath("/babies/${statisticsRequest.babyId}/statistics", userRegion())
                addSignatureVersion()
                parameter("ver", statisticsRequest.version)
                parameter("day", statisticsRequest.day)
                if (types.isNotEmpty()) {
                    // "all" covers every type; otherwise the codes are sent comma-separated
                    parameter("types", if (types.contains(ConfigHolder.all)) "all" else types.sorted().joinToString(",") { it.code })
                }
                addClientHeaders()
            }
        }.body<BabyStatisticsDataResponse>()
    }

    /**
     * Sends the whole NewBabyInfo as the PUT body to the path of the baby named by babyId.
     */
    suspend fun updateBaby(babyId: String, newBaby: NewBabyInfo): Any? {
        return client.put {
            setServicePath("/babies/${babyId}", userRegion())
            setBody(newBaby)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    /**
     * The region handed to setServicePath, which prefixes the service host, is the
     * signed-in user's (as UserApi's getCurrentUserRegion gives it); with no user signed in,
     * currentUserId throws UserHasNeverLogin first.
     */
    private fun HttpRequestBuilder.userRegion(): String? {
        // currentUserId is read only for its sign-in check. The let discards its value and returns
        // the region instead.
        return currentUserId.let { getCurrentUserRegion() }
    }
}
