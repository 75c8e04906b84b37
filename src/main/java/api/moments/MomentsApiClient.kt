/*
 * Implements CommunityService on top of a Ktor HttpClient: each public override forwards its
 * arguments to a private Raw method that builds one HTTP request. Every request builder calls
 * setRegionalPath, addSignatureVersion and addClientHeaders. The list, summary and tag methods go
 * through makeRequestAndParseResponseToJsonElement and decode the JSON element item by item with
 * lenientJson, so one malformed item does not fail the whole call. The write methods post or
 * delete a JSON body and then either decode a typed response or ignore it. No state is held beyond
 * the injected client.
 */
package api.moments

import app.network.addClientHeaders
import app.network.makeRequestAndParseResponseToJsonElement
import app.network.runCatchingLogged
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import app.value.convert.lenientJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The overrides hold no logic of their own; every check on parameters lives in the matching Raw
 * method.
 */
class MomentsApiClient(private val client: HttpClient) : CommunityService {
    override suspend fun listCommunityCollection(
        pageSize: Int, startKey: Long?, tagKey: String?, tagLevel: Int?, regionName: String?,
    ): ListCommunityCollectionsResponse {
        // Named arguments matter here: the Raw method orders its parameters differently, and
        // regionName and tagKey share the type String?, so a positional call could swap them
        // without a compile error.
        return listCommunityCollectionRaw(
            regionName = regionName,
            tagKey = tagKey,
            tagLevel = tagLevel,
            pageSize = pageSize,
            startKey = startKey,
        )
    }

    override suspend fun listCollections(
        pageSize: Int,
        startKey: Long?,
        startTime: Long?,
        endTime: Long?,
        tagKey: String?,
        tagLevel: Int?,
        regionName: String?,
    ): ListCollectionsResponse {
        // As above, named arguments keep startKey, startTime and endTime, all Long?, from being
        // swapped silently when the Raw method's parameter order differs.
        return listCollectionsRaw(
            regionName = regionName,
            tagKey = tagKey,
            tagLevel = tagLevel,
            pageSize = pageSize,
            startKey = startKey,
            startTime = startTime,
            endTime = endTime,
        )
    }

    override suspend fun listCollectionsSummary(request: ListCollectionsSummaryRequest): ListCollectionsSummaryResponse =
        listCollectionsSummaryRaw(request)

    override suspend fun getMomentsTagList(parentId: Int, regionName: String?): List<MomentsTag> =
        getMomentsTagListRaw(parentId, regionName)

    override suspend fun createCollection(body: AddMomentToCollectionsRequest): AddMomentToCollectionsResponse =
        createCollectionRaw(body)

    override suspend fun generateShareLink(
        body: GenerateShareLinkRequest?,
        regionName: String?
    ): GenerateShareLinkResponse =
        generateShareLinkRaw(body, regionName)

    override suspend fun publishCollectionToCommunity(
        body: PublishCollectionToCommunityRequest?,
        regionName: String?
    ) = publishCollectionToCommunityRaw(body, regionName)

    override suspend fun deleteCollection(
        body: DeleteCollectionRequest?,
        regionName: String?
    ) = deleteCollectionRaw(body, regionName)

    override suspend fun shareFilesToCommunity(
        body: ShareFilesToCommunityRequest?
    ) = shareFilesToCommunityRaw(body)

    override suspend fun likeCommunityCollection(id: Long, regionName: String?) =
        likeCommunityCollectionRaw(id, regionName)

    override suspend fun reportCommunityCollection(
        body: ReportCommunityCollectionRequest?,
        regionName: String?
    ) =
        reportCommunityCollectionRaw(body, regionName)

    override suspend fun recapLink(regionName: String?): RecapLinkResponse =
        recapLinkRaw(regionName)

    /**
     * pageSize is always sent; startKey, tagKey and tagLevel are added as query parameters only
     * when non-null, each converted to a string.
     */
    private suspend fun listCommunityCollectionRaw(
        regionName: String?,
        tagKey: String?,
        tagLevel: Int?,
        pageSize: Int,
        startKey: Long?,
    ): ListCommunityCollectionsResponse {
        // The result is created before the request, so the method returns an empty list rather
        // than null when nothing can be decoded.
        val result = ListCommunityCollectionsResponse(mutableListOf())
        val response = client.makeRequestAndParseResponseToJsonElement {
            setRegionalPath("/moments/community/list", regionName)
            addSignatureVersion()
            // The check runs inside the builder block, after the path and signature version are
            // set. A tagKey without a tagLevel throws IllegalArgumentException. A tagLevel without
            // a tagKey is allowed and is sent alone.
            if (tagKey !=null && tagLevel == null) {
             throw IllegalArgumentException("When the tag is not null, the tagLevel cannot be null either.")
         }
            parameter("pageSize", pageSize.toString())
            if (startKey != null) parameter("startKey", startKey.toString())
            if (tagKey != null)  parameter("tagKey", tagKey)
            if (tagLevel != null) parameter("tagLevel", tagLevel.toString())
            addClientHeaders()
        }
        // Each item is decoded in its own runCatchingLogged, so an item that fails to
        // decode is dropped and the rest are kept. A null response, a non-object body or a missing
        // "moments" key leaves the list empty.
        response?.jsonObject?.get("moments")?.jsonArray?.forEach { item ->

            runCatchingLogged {
                result.moments.add(lenientJson.decodeFromJsonElement(item))
            }
        }
        return result
    }

    /**
     * This uses the same request and decoding pattern as listCommunityCollectionRaw, with optional
     * startTime and endTime added. Each of the two is sent on its own whenever it is non-null.
     */
    private suspend fun listCollectionsRaw(
        regionName: String?,
        tagKey: String?,
        tagLevel: Int?,
        pageSize: Int,
        startKey: Long?,
        startTime: Long?,
        endTime: Long?,
    ): ListCollectionsResponse {
        val result = ListCollectionsResponse(mutableListOf())

        val response = client.makeRequestAndParseResponseToJsonElement {
            setRegionalPath("/moments/collection/list", regionName)
            addSignatureVersion()
            if (tagKey !=null && tagLevel == null) {
                throw IllegalArgumentException("When the tag is not null, the tagLevel cannot be null either.")
            }
            parameter("pageSize", pageSize.toString())
            if (startKey != null) parameter("startKey", startKey.toString())
            if (startTime!=null) parameter("startTime", startTime.toString())
            if (endTime!=null) parameter("endTime", endTime.toString())
            if (tagKey != null)  parameter("tagKey", tagKey)
            if (tagLevel != null) parameter("tagLevel", tagLevel.toString())
            addClientHeaders()
        }



        // Items are decoded one by one in runCatchingLogged, exactly as in
        // listCommunityCollectionRaw.
        response?.jsonObject?.get("moments")?.jsonArray?.forEach { item ->

            runCatchingLogged {
                result.moments.add(lenientJson.decodeFromJsonElement(item))
            }
        }
        return result
    }

    /**
     * The region comes from body.regionName, not from a separate parameter. The body is non-null
     * here. The reply is decoded directly with body(), outside runCatchingLogged, so a decoding
     * failure reaches the caller.
     */
    private suspend fun createCollectionRaw(body: AddMomentToCollectionsRequest): AddMomentToCollectionsResponse {
        return client.post {
            setRegionalPath("/moments/collection/add", body.regionName)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }.body<AddMomentToCollectionsResponse>()
    }

    /**
     * Sort and order are filtered the same way as tagLevel. For example, sort "createTime" with
     * order "DESC" sends sort but drops order, because the match is exact and case-sensitive. A
     * null or unknown value leaves the parameter out.
     */
    private suspend fun listCollectionsSummaryRaw(request: ListCollectionsSummaryRequest): ListCollectionsSummaryResponse {
        val response = client.makeRequestAndParseResponseToJsonElement {
            setRegionalPath("/moments/collection/summary", request.region)
            addSignatureVersion()
            if (request.tagKey != null && request.tagLevel == null) {
                throw IllegalArgumentException("When the tag is not null, the tagLevel cannot be null either.")
            }
            if (request.tagKey != null) parameter("tagKey", request.tagKey)
            // Only tag levels 1 to 3 are sent; other values are dropped
            when (request.tagLevel) {
                1 -> parameter("tagLevel", request.tagLevel.toString())
                2 -> parameter("tagLevel", request.tagLevel.toString())
                3 -> parameter("tagLevel", request.tagLevel.toString())
            }

            when (request.sort) {
                "summaryNumber" -> parameter("sort", request.sort)
                "createTime" ->  parameter("sort", request.sort)
            }

            when (request.order) {
                "asc" -> parameter("order", request.order)
                "desc" -> parameter("order", request.order)
            }
            addClientHeaders()
        }
        val responseObject = response?.jsonObject
        // The total is read from "total", not from the size of the decoded list, so items dropped
        // during decoding do not lower it. A missing total, a JSON null or a value such as 12.5
        // gives 0.
        val summaryNumber = responseObject?.get("total")?.jsonPrimitive?.intOrNull ?: 0
        val result = ListCollectionsSummaryResponse(summaryNumber, mutableListOf())
        responseObject?.get("moments")?.jsonArray?.forEach { item ->
            runCatchingLogged {
                result.moments.add(lenientJson.decodeFromJsonElement(item))
            }
        }

        return result
    }

    /**
     * Unlike the other list methods, the tags are read from a top-level JSON array rather than
     * from a "moments" key. parentId is always sent.
     */
    private suspend fun getMomentsTagListRaw(parentId: Int, regionName: String?): List<MomentsTag> {
        val result = mutableListOf<MomentsTag>()
        val response = client.makeRequestAndParseResponseToJsonElement {
            setRegionalPath("/moments/tagList", regionName)
            addSignatureVersion()
            parameter("parentId", parentId)
            addClientHeaders()
        }

        response?.jsonArray?.forEach { item ->
            runCatchingLogged {
                result.add(lenientJson.decodeFromJsonElement(item))
            }
        }
        return result
    }

    /**
     * The region comes from its own parameter here, unlike createCollectionRaw. The nullable body
     * is passed to setBody as given.
     */
    private suspend fun generateShareLinkRaw(
        body: GenerateShareLinkRequest?,
        regionName: String?
    ): GenerateShareLinkResponse {
        return client.post {
            setRegionalPath("/moments/shareToThird", regionName)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }.body<GenerateShareLinkResponse>()
    }

    private suspend fun publishCollectionToCommunityRaw(
        body: PublishCollectionToCommunityRequest?,
        regionName: String?
    ) {
        // The response is never read, so the method returns Unit once the call completes.
        client.post {
            setRegionalPath("/moments/collection/share", regionName)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }
    }

    private suspend fun deleteCollectionRaw(
        body: DeleteCollectionRequest?,
        regionName: String?
    ) {
        // DELETE carries a JSON body that identifies what to delete, so the content type is set
        // just as it is for the posts.
        client.delete {
            setRegionalPath("/moments/collection/delete", regionName)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * setRegionalPath gets the path alone, so no region is passed for this endpoint. body<Unit>()
     * reads the response body, whereas the publish, delete, like and report calls ignore their
     * responses.
     */
    private suspend fun shareFilesToCommunityRaw(body: ShareFilesToCommunityRequest?) {
        return client.post {
            setRegionalPath("/moments/shareToCommunity")
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }.body<Unit>()
    }

    /**
     * The id is placed in the path itself, and no body or content type is sent. For example, id 42
     * gives "/moments/community/42/upvote".
     */
    private suspend fun likeCommunityCollectionRaw(id: Long, regionName: String?) {
        client.post {
            setRegionalPath("/moments/community/$id/upvote", regionName)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    private suspend fun reportCommunityCollectionRaw(
        body: ReportCommunityCollectionRequest?,
        regionName: String?
    ) {
        // The report details travel in the JSON body, and the response is not read.
        client.post {
            setRegionalPath("/moments/community/report", regionName)
            addSignatureVersion()
            addClientHeaders()
            setBody(body)
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * This request carries no query parameters beyond the regional path. The reply is decoded
     * straight into RecapLinkResponse, so a decoding failure reaches the caller.
     */
    private suspend fun recapLinkRaw(regionName: String?): RecapLinkResponse {
        return client.get {
            setRegionalPath("/moments/community/recapLink", regionName)
            addSignatureVersion()
            addClientHeaders()
        }.body<RecapLinkResponse>()
    }

}
