/*
 * Implements StoryApi's story endpoints over Ktor. Each call fills a HttpRequestBuilder, wraps it
 * with the injected client in an HttpStatement and executes it. POST calls send a request object
 * as JSON, with a bodyType from typeInfo so the client can pick a serializer. GET calls send their
 * inputs as query parameters, adding optional ones only when non-null. Every request goes through
 * setRegionalPath, then addSignatureVersion and addClientHeaders, and has its method set last;
 * calls that return a model decode it with body<T>(), and the others discard the response.
 */
package app.story

import app.network.addClientHeaders
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.InternalAPI
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Type info for T; the KType is left out when it cannot be resolved.
private inline fun <reified T> typeInfo(): TypeInfo {
    // typeOf<T>() resolves the full KType, including type arguments and nullability, and catching
    // Throwable turns a failure into a class-only TypeInfo instead of an exception while the
    // request is built.
    val type: KType? = try {
        typeOf<T>()
    } catch (e: Throwable) {
        null
    }
    // T::class is reified, so the class half is always present even when type is null.
    return TypeInfo(T::class, type)
}

/**
 * Each method builds one request and runs it on the shared client. regionName goes to
 * setRegionalPath unchanged, null included.
 */
@OptIn(InternalAPI::class)
internal class StoryHttpApi(private val client: HttpClient) : StoryApi {
    /**
     * Posts the milestone as JSON; the function returns Unit and never reads the response body.
     */
    override suspend fun confirmMilestone(milestone: StoryMilestoneConfirmInfo, regionName: String?) {
        HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/milestone/confirm", regionName)
                    if (milestone == null) {
                        body = NullBody
                        // bodyType carries the declared type alongside body, so serialization can
                        // work from StoryMilestoneConfirmInfo rather than from the runtime class
                        // alone.
                        bodyType = typeInfo<StoryMilestoneConfirmInfo>()
                    } else {
                        body = milestone
                        bodyType = typeInfo<StoryMilestoneConfirmInfo>()
                    }
                    // The JSON content type lets the client's content negotiation select its JSON
                    // converter for the body set above.
                    contentType(ContentType.Application.Json)
                    addSignatureVersion()
                    addClientHeaders()
                    // HttpRequestBuilder starts as GET, so without this line the JSON body would
                    // go out on a GET request.
                    method = HttpMethod.Post
                },
            client
        ).execute()
    }

    /**
     * Same POST shape as confirmMilestone, with SwitchMilestoneRequest as the body.
     */
    override suspend fun forceSwitch(switchMilestone: SwitchMilestoneRequest, regionName: String?) {
        HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/milestone/forceSwitch", regionName)
                    if (switchMilestone == null) {
                        body = NullBody
                        bodyType = typeInfo<SwitchMilestoneRequest>()
                    } else {
                        body = switchMilestone
                        bodyType = typeInfo<SwitchMilestoneRequest>()
                    }
                    contentType(ContentType.Application.Json)
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Post
                },
            client
        ).execute()
    }

    /**
     * The response is decoded into DeviceStoryHistoryHttpModel; the function takes no query
     * parameters beyond the one embedded in the path.
     */
    override suspend fun listHistory(serialNumber: String, regionName: String?): DeviceStoryHistoryHttpModel {
        return HttpStatement(
            HttpRequestBuilder()
                .apply {
                    // Unlike the count and list calls, serialNumber is part of the path string
                    // here rather than going through parameter().
                    setRegionalPath("/story/history/list?serialNumber=$serialNumber", regionName)
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Get
                },
            client
        ).execute().body<DeviceStoryHistoryHttpModel>()
    }

    /**
     * Posts an AddMomentToStoryRequest as JSON; the response is not read.
     */
    override suspend fun addMoment(moment: AddMomentToStoryRequest, regionName: String?) {
        HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/moments/add", regionName)
                    if (moment == null) {
                        body = NullBody
                        bodyType = typeInfo<AddMomentToStoryRequest>()
                    } else {
                        body = moment
                        bodyType = typeInfo<AddMomentToStoryRequest>()
                    }
                    contentType(ContentType.Application.Json)
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Post
                },
            client
        ).execute()
    }

    /**
     * serialNumber sits in the path literal, as in listHistory, while storyId is optional and goes
     * through parameter().
     */
    override suspend fun getDetail(serialNumber: String, storyId: Long?, regionName: String?): DeviceStoryDetailsHttpModel {
        return HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/detail?serialNumber=$serialNumber", regionName)
                    if (storyId != null) {
                        // Added only for a non-null id, so a null storyId omits the parameter
                        // rather than sending the text "null"; for example, 42L is sent as "42".
                        parameter("storyId", storyId.toString())
                    }
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Get
                },
            client
        ).execute().body<DeviceStoryDetailsHttpModel>()
    }

    /**
     * Posts the DeleteMomentsRequest as JSON; nothing is returned.
     */
    override suspend fun deleteMoment(deleteList: DeleteMomentsRequest, regionName: String?) {
        HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/moments/delete", regionName)
                    if (deleteList == null) {
                        body = NullBody
                        bodyType = typeInfo<DeleteMomentsRequest>()
                    } else {
                        body = deleteList
                        bodyType = typeInfo<DeleteMomentsRequest>()
                    }
                    contentType(ContentType.Application.Json)
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Post
                },
            client
        ).execute()
    }

    /**
     * serialNumber and storyId are always sent, while startTime and endTime are each added only
     * when given, so either bound can be left open.
     */
    override suspend fun getMomentsCount(
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        serialNumber: String,
        regionName: String?
    ): GetStoryMomentsCountResponse {
        return HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/moments/count", regionName)
                    parameter("serialNumber", serialNumber)
                    // Long values are passed as decimal strings; storyId 7 becomes storyId=7.
                    parameter("storyId", storyId.toString())
                    if (startTime != null) {
                        parameter("startTime", startTime.toString())
                    }
                    if (endTime != null) {
                        parameter("endTime", endTime.toString())
                    }
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Get
                },
            client
        ).execute().body<GetStoryMomentsCountResponse>()
    }

    /**
     * Posts an EndStoryConfirm as JSON with the same header steps as the other POSTs.
     */
    override suspend fun confirmHistory(confirm: EndStoryConfirm, regionName: String?) {
        HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/history/confirm", regionName)
                    if (confirm == null) {
                        body = NullBody
                        bodyType = typeInfo<EndStoryConfirm>()
                    } else {
                        body = confirm
                        bodyType = typeInfo<EndStoryConfirm>()
                    }
                    contentType(ContentType.Application.Json)
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Post
                },
            client
        ).execute()
    }

    /**
     * Builds the same query as getMomentsCount, plus optional startKey and limit, and decodes the
     * page into StoryMomentsHttpModel.
     */
    override suspend fun listMoments(
        serialNumber: String,
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        startKey: String?,
        limit: Int?,
        regionName: String?
    ): StoryMomentsHttpModel {
        return HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/moments/list", regionName)
                    parameter("serialNumber", serialNumber)
                    parameter("storyId", storyId.toString())
                    if (startTime != null) {
                        parameter("startTime", startTime.toString())
                    }
                    if (endTime != null) {
                        parameter("endTime", endTime.toString())
                    }
                    // Like the time bounds, startKey and limit are added only when non-null, so a
                    // first call can leave both out.
                    if (startKey != null) {
                        parameter("startKey", startKey)
                    }
                    if (limit != null) {
                        // limit is converted to text before it is sent; a limit of 20 becomes
                        // limit=20.
                        parameter("limit", limit.toString())
                    }
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Get
                },
            client
        ).execute().body<StoryMomentsHttpModel>()
    }

    /**
     * Posts the StoryConfigUpdateInfo as JSON to the configUpdate path; the response is discarded.
     */
    override suspend fun updateConfig(configUpdate: StoryConfigUpdateInfo, regionName: String?) {
        HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/configUpdate", regionName)
                    if (configUpdate == null) {
                        body = NullBody
                        bodyType = typeInfo<StoryConfigUpdateInfo>()
                    } else {
                        body = configUpdate
                        bodyType = typeInfo<StoryConfigUpdateInfo>()
                    }
                    contentType(ContentType.Application.Json)
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Post
                },
            client
        ).execute()
    }

    /**
     * Both ids are required and always sent as query parameters, and the response is decoded into
     * GetMilestoneTipsResponse.
     */
    override suspend fun getMilestoneTips(storyId: Long, milestoneId: Long, regionName: String?): GetMilestoneTipsResponse {
        return HttpStatement(
            HttpRequestBuilder()
                .apply {
                    setRegionalPath("/story/milestone/tips", regionName)
                    parameter("storyId", storyId.toString())
                    parameter("milestoneId", milestoneId.toString())
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Get
                },
            client
        ).execute().body<GetMilestoneTipsResponse>()
    }

}
