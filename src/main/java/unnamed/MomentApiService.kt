/*
 * Wraps the app's HTTP calls for moments, stories, sharing and file uploads, all sent through the
 * one `httpClient` the class is built with. Most methods follow the same sequence: create a
 * builder, set the path with an API version and optional `cId`, apply auth and NVS headers, and
 * for POSTs attach a body with its declared type. They then prepare and execute the request and
 * decode the result through a `ConfigHolder` descriptor, casting it to the expected type. The list
 * methods work differently: they build a request through a `*_request` helper, fetch raw JSON with
 * `MediaUtils.requestJson`, and decode each element separately, logging and skipping any element
 * that fails. `uploadToPresignedUrl` chains `uploadFile` to get a presigned URL and then PUTs the
 * file bytes there, and `uploadFileForUrl` builds on it.
 */
package unnamed

import java.io.File
import kotlin.reflect.typeOf

/**
 * Holds no state besides `httpClient`, which every method prepares or executes its request
 * against. Each call builds its own fresh builder, so calls do not share request state through
 * this class.
 */
internal class MomentApiService(
    val httpClient: ActionHost,
) {
    /**
     * POSTs the request to the collection-add path, using `request.cId` as the `cId` argument of
     * `setUrl`. The result is whatever the response handler yields for
     * `AddMomentToCollectionsResponse`, and the final cast throws `ClassCastException` if it
     * yields another type.
     */
    suspend fun addMomentToCollections(request: MomentCollectionRequest): AddMomentToCollectionsResponse {
        val builder = Hashing.createBuilder()
        RequestBuilderExt.setUrl(builder, "/moments/collection/add", ApiVersion.API2, request.cId)
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        builder.body = request
        // Declares the body's type next to the body. If `typeOf` throws, it is caught and replaced
        // by null, so only the `KClass` describes the body; every other method here uses the same
        // guarded pattern.
        CoroutineLauncher.bindBodyType(
            MomentCollectionRequest::class,
            try { typeOf<MomentCollectionRequest>() } catch (e: Throwable) { null },
            builder,
        )
        ContentTypeUtils.setContentType(builder, JsonConfig.contentType)
        // Builds the call with the POST method, then `responseHandler` and `handle` turn the
        // response into the typed result below.
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.POST, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                AddMomentToCollectionsResponse::class,
                try { typeOf<AddMomentToCollectionsResponse>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as AddMomentToCollectionsResponse
    }

    /**
     * Takes a different path from the other POSTs: `applyDefault` receives the logged-in user
     * name, and neither `applyAuth` nor `addNvsHeaders` is called. The method is set explicitly
     * and the response is not read, so the caller gets only completion or an exception.
     */
    suspend fun registerPushEndpoint(request: PushEndpointRequest) {
        val builder = RequestBuilder2()
        val userName = MediaUtils.getLoggedInUserName(builder)
        RequestBuilderExt.applyDefault(builder, "v1/users/pushendpoint", userName)
        builder.body = request
        CoroutineLauncher.bindBodyType(
            PushEndpointRequest::class,
            try { typeOf<PushEndpointRequest>() } catch (e: Throwable) { null },
            builder,
        )
        HeaderUtils.applyContentType(builder, JsonConfig.contentType, builder, builder)
        builder.setMethod(HttpMethod2.POST)
        PreparedRequest(builder, httpClient).execute()
    }

    /**
     * Uses no `cId` in the URL. When `request` is null, `EmptyBody` is sent instead of a
     * serialized request.
     */
    suspend fun generateShareLink(request: ShareLinkRequest?): GenerateShareLinkResponse {
        val builder = Hashing.createBuilder()
        RequestBuilderExt.setUrl(builder, "/moments/shareToThird", ApiVersion.API2, null)
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        builder.body = request ?: EmptyBody
        CoroutineLauncher.bindBodyType(
            ShareLinkRequest::class,
            try { typeOf<ShareLinkRequest>() } catch (e: Throwable) { null },
            builder,
        )
        ContentTypeUtils.setContentType(builder, JsonConfig.contentType)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.POST, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                GenerateShareLinkResponse::class,
                try { typeOf<GenerateShareLinkResponse>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as GenerateShareLinkResponse
    }

    /**
     * `serialNumber` is inserted into the path text exactly as given. `storyId` is added as a
     * query parameter only when it is non-null; for example, 42 yields `storyId=42`.
     */
    suspend fun getDeviceStoryDetails(
        serialNumber: String,
        storyId: Long?,
        cId: String?,
    ): DeviceStoryDetailsHttpModel {
        val builder = RequestBuilder2()
        RequestBuilderExt.setUrl(builder, "/story/detail?serialNumber=$serialNumber", ApiVersion.API2, cId)
        if (storyId != null) {
            QueryParams.addQuery(builder, "storyId", storyId.toString())
        }
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.GET, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                DeviceStoryDetailsHttpModel::class,
                try { typeOf<DeviceStoryDetailsHttpModel>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as DeviceStoryDetailsHttpModel
    }

    /**
     * Uses `setDefaultTimeout` with the bare path instead of `setUrl`, so no API version or `cId`
     * is applied. Both ids are always sent as query parameters.
     */
    suspend fun getMilestoneTips(
        storyId: Long,
        milestoneId: Long,
    ): GetMilestoneTipsResponse {
        val builder = RequestBuilder2()
        RequestBuilderExt.setDefaultTimeout(builder, "/story/milestone/tips")
        QueryParams.addQuery(builder, "storyId", storyId.toString())
        QueryParams.addQuery(builder, "milestoneId", milestoneId.toString())
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.GET, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                GetMilestoneTipsResponse::class,
                try { typeOf<GetMilestoneTipsResponse>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as GetMilestoneTipsResponse
    }

    /**
     * Returns the server's category tags and guarantees the result contains the `3_bird` and
     * `3_animal` keys. If `requestJson` returns null, the list starts empty; elements that fail to
     * decode are logged at level 6 and left out.
     */
    suspend fun getStoryCategories(type: Int): List<CategoryTag> {
        val tagsList = mutableListOf<CategoryTag>()
        val request = getStoryCategories_request(type)
        MediaUtils.requestJson(httpClient, request = request)?.let { jsonElement ->
            JsonElementUtils.asJsonArray(jsonElement).content.forEach { element ->
                try {
                    tagsList.add(JsonCodec.json.decode(CategoryTag.serializer(), element))
                } catch (e: Exception) {
                    LogHelper.log(6, null, ThrowableUtils.stackTraceOf(e), null)
                }
            }
        }

        // Check for bird and animal categories
        var hasBird = false
        var hasAnimal = false
        // Scans for the two required keys and stops as soon as both have been seen.
        for (tag in CollectionUtils.copy(tagsList)) {
            if (tag.key == "3_bird") hasBird = true
            if (tag.key == "3_animal") hasAnimal = true
            if (hasBird && hasAnimal) break
        }

        // Add default bird category if missing
        if (!hasBird) {
            tagsList.add(CategoryTag(928, "3_bird", 4, "Bird", "ctagsTextBird"))
        }

        // Add default animal category if missing
        if (!hasAnimal) {
            tagsList.add(CategoryTag(929, "3_animal", 8, "Animal", "ctagsTextAnimal"))
        }

        return tagsList
    }

    /**
     * `serialNumber` and `storyId` are always sent. `startTime` and `endTime` are added only when
     * non-null, so either bound can be left open.
     */
    suspend fun getStoryMomentsCount(
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        serialNumber: String,
        cId: String?,
    ): GetStoryMomentsCountResponse {
        val builder = RequestBuilder2()
        RequestBuilderExt.setUrl(builder, "/story/moments/count", ApiVersion.API2, cId)
        QueryParams.addQuery(builder, "serialNumber", serialNumber)
        QueryParams.addQuery(builder, "storyId", storyId.toString())
        if (startTime != null) {
            QueryParams.addQuery(builder, "startTime", startTime.toString())
        }
        if (endTime != null) {
            QueryParams.addQuery(builder, "endTime", endTime.toString())
        }
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)

        val response = CoroutineLauncher.prepare(builder, HttpMethod2.GET, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                GetStoryMomentsCountResponse::class,
                try { typeOf<GetStoryMomentsCountResponse>() } catch (e: Throwable) { null },
            )

        return call.handle(responseType) as GetStoryMomentsCountResponse
    }

    /**
     * Sends to the local API version with the logged-in user name in the `cId` position, and does
     * not call `applyAuth` or `addNvsHeaders`. A null request is sent as `EmptyBody`.
     * `uploadToPresignedUrl` relies on the returned `presignedUrl` and `requiredHeaders`.
     */
    suspend fun uploadFile(request: FileUploadRequest?): FileUploadResponse {
        val builder = Hashing.createBuilder()
        RequestBuilderExt.setUrl(builder, "/client/uploadFile", ApiVersion.LOCAL_API2, MediaUtils.getLoggedInUserName(builder))
        builder.body = request ?: EmptyBody
        CoroutineLauncher.bindBodyType(
            FileUploadRequest::class,
            try { typeOf<FileUploadRequest>() } catch (e: Throwable) { null },
            builder,
        )
        HeaderUtils.applyContentType(builder, JsonConfig.contentType, builder, builder)

        val response = CoroutineLauncher.prepare(builder, HttpMethod2.POST, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                FileUploadResponse::class,
                try { typeOf<FileUploadResponse>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as FileUploadResponse
    }

    /**
     * Reads the `moments` array from the response object. A null response or a missing key gives
     * an empty page, and items that fail to decode are logged and dropped, so a page can hold
     * fewer items than `size`.
     */
    suspend fun getMomentsPage(
        type: Int,
        storyId: Long?,
        startTime: Long?,
        endTime: Long?,
        nextStart: String?,
        size: Int?,
        tags: List<CategoryTag>?,
    ): MomentsPage {
        val momentsList = mutableListOf<MomentPageItem>()
        // `getMomentsPage_request` takes `nextStart` and `size` first, ahead of `type`, which
        // differs from this method's parameter order. Keep that order if the call is changed.
        val request =
            getMomentsPage_request(
                nextStart,
                size,
                type,
                storyId,
                startTime,
                endTime,
                tags,
            )
        MediaUtils.requestJson(httpClient, request = request)?.let { jsonElement ->
            val result = JsonElementUtils.asJsonObject(jsonElement)
            result["moments"]?.let { momentsArray ->
                JsonElementUtils.asJsonArray(momentsArray).content.forEach { element ->
                    try {
                        momentsList.add(JsonCodec.json.decode(MomentPageItem.serializer(), element))
                    } catch (e: Exception) {
                        LogHelper.log(6, null, ThrowableUtils.stackTraceOf(e), null)
                    }
                }
            }
        }
        return MomentsPage(momentsList)
    }

    /**
     * Returns the server-reported total together with the decoded moments.
     */
    suspend fun getCommunityMoments(request: CommunityMomentsRequest): MomentsWithTotal {
        val momentsList = mutableListOf<MomentItem>()
        val body = getCommunityMoments_request(request)
        val jsonResult =
            MediaUtils.requestJson(httpClient, request = body)?.let { jsonElement ->
                JsonElementUtils.asJsonObject(jsonElement)
            }

        // `total` falls back to 0 when the response is null, the key is missing, or `intOrNull`
        // yields null. It comes from the server, not from `momentsList.size`, so the two differ
        // whenever items are skipped.
        val total =
            jsonResult?.get("total")?.let {
                JsonElementUtils.intOrNull(JsonElementUtils.asJsonPrimitive(it))
            } ?: 0

        jsonResult?.get("moments")?.let { momentsArray ->
            JsonElementUtils.asJsonArray(momentsArray).content.forEach { element ->
                try {
                    momentsList.add(JsonCodec.json.decode(MomentItem.serializer(), element))
                } catch (e: Exception) {
                    LogHelper.log(6, null, ThrowableUtils.stackTraceOf(e), null)
                }
            }
        }

        return MomentsWithTotal(total, momentsList)
    }

    /**
     * Works like `getMomentsPage`, but decodes `MomentListItem` and has no time bounds or tags.
     * The helper's argument order here is `type`, `size`, `storyId`, `nextStart`.
     */
    suspend fun getMomentsList(
        type: Int,
        storyId: Long?,
        nextStart: String?,
        size: Int?,
    ): MomentsList {
        val momentsList = mutableListOf<MomentListItem>()
        val request =
            getMomentsList_request(
                type,
                size,
                storyId,
                nextStart,
            )
        MediaUtils.requestJson(httpClient, request = request)?.let { jsonElement ->
            JsonElementUtils.asJsonObject(jsonElement)["moments"]?.let { momentsArray ->
                JsonElementUtils.asJsonArray(momentsArray).content.forEach { element ->
                    try {
                        momentsList.add(JsonCodec.json.decode(MomentListItem.serializer(), element))
                    } catch (e: Exception) {
                        LogHelper.log(6, null, ThrowableUtils.stackTraceOf(e), null)
                    }
                }
            }
        }
        return MomentsList(momentsList)
    }

    /**
     * Issues a GET with `serialNumber` inserted into the path as given, and passes `cId` through
     * to `setUrl`.
     */
    suspend fun getStoryHistory(
        serialNumber: String,
        cId: String?,
    ): DeviceStoryHistoryHttpModel {
        val builder = RequestBuilder2()
        RequestBuilderExt.setUrl(builder, "/story/history/list?serialNumber=$serialNumber", ApiVersion.API2, cId)
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.GET, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                DeviceStoryHistoryHttpModel::class,
                try { typeOf<DeviceStoryHistoryHttpModel>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as DeviceStoryHistoryHttpModel
    }

    /**
     * Pages through a story's moments with `startKey` and `limit`. Like the time bounds, each is
     * added as a query parameter only when non-null, while `serialNumber` and `storyId` are always
     * present.
     */
    suspend fun getStoryMoments(
        serialNumber: String,
        storyId: Long,
        startTime: Long?,
        endTime: Long?,
        startKey: String?,
        limit: Int?,
        cId: String?,
    ): StoryMomentsHttpModel {
        val builder = RequestBuilder2()
        RequestBuilderExt.setUrl(builder, "/story/moments/list", ApiVersion.API2, cId)
        QueryParams.addQuery(builder, "serialNumber", serialNumber)
        QueryParams.addQuery(builder, "storyId", storyId.toString())
        if (startTime != null) {
            QueryParams.addQuery(builder, "startTime", startTime.toString())
        }
        if (endTime != null) {
            QueryParams.addQuery(builder, "endTime", endTime.toString())
        }
        if (startKey != null) {
            QueryParams.addQuery(builder, "startKey", startKey)
        }
        if (limit != null) {
            QueryParams.addQuery(builder, "limit", limit.toString())
        }
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.GET, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                StoryMomentsHttpModel::class,
                try { typeOf<StoryMomentsHttpModel>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as StoryMomentsHttpModel
    }

    /**
     * Issues a GET with no `cId` and no query parameters.
     */
    suspend fun getRecapLink(): RecapLinkResponse {
        val builder = Hashing.createBuilder()
        RequestBuilderExt.setUrl(builder, "/moments/community/recapLink", ApiVersion.API2, null)
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.GET, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                RecapLinkResponse::class,
                try { typeOf<RecapLinkResponse>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as RecapLinkResponse
    }

    /**
     * Has no return value; the response is decoded against `Unit`, and the cast throws if the
     * handler produces anything else. A null request is sent as `EmptyBody`.
     */
    suspend fun shareToCommunity(request: ShareToCommunityRequest?) {
        val builder = Hashing.createBuilder()
        RequestBuilderExt.setUrl(builder, "/moments/shareToCommunity", ApiVersion.API2, null)
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        builder.body = request ?: EmptyBody
        CoroutineLauncher.bindBodyType(
            ShareToCommunityRequest::class,
            try { typeOf<ShareToCommunityRequest>() } catch (e: Throwable) { null },
            builder,
        )
        ContentTypeUtils.setContentType(builder, JsonConfig.contentType)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.POST, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                Unit::class,
                try { typeOf<Unit>() } catch (e: Throwable) { null },
            )
        call.handle(responseType) as Unit
    }

    /**
     * Sets its URL with `applyDefaults` plus `setPath` instead of `setUrl`, so no `ApiVersion` or
     * `cId` is passed.
     */
    suspend fun shareToTv(request: ShareToTvRequest?): ShareToTvResponse {
        val builder = RequestBuilder2()
        MediaUtils.applyDefaults(builder)
        RequestBuilderExt.setPath(builder, "/moments/shareToTv")
        RequestAuth.applyAuth(builder)
        MediaUtils.addNvsHeaders(builder)
        builder.body = request ?: EmptyBody
        CoroutineLauncher.bindBodyType(
            ShareToTvRequest::class,
            try { typeOf<ShareToTvRequest>() } catch (e: Throwable) { null },
            builder,
        )
        ContentTypeUtils.setContentType(builder, JsonConfig.contentType)
        val response = CoroutineLauncher.prepare(builder, HttpMethod2.POST, builder, httpClient).execute()
        val call = response.responseHandler()
        val responseType =
            ConfigHolder(
                ShareToTvResponse::class,
                try { typeOf<ShareToTvResponse>() } catch (e: Throwable) { null },
            )
        return call.handle(responseType) as ShareToTvResponse
    }

    /**
     * Uploads without a checksum and returns only the file URL. Because `uploadToPresignedUrl`
     * returns null when the PUT fails, the `!!` turns that failure into a `NullPointerException`
     * for the caller.
     */
    suspend fun uploadFileForUrl(
        filePath: String,
        bizType: String,
        pageId: String,
    ): String {
        val response = uploadToPresignedUrl(filePath, bizType, pageId, null)
        return response!!.fileUrl
    }

    /**
     * Requests a presigned upload URL for the file, then PUTs the file content to it.
     * Returns null if the upload itself fails.
     */
    suspend fun uploadToPresignedUrl(
        filePath: String,
        bizType: String,
        pageId: String,
        checksum: String?,
    ): FileUploadResponse? {
        val path = PathUtils.normalize(filePath)
        PathUtils.normalize(PathUtils.combine(filePath, File.separator + ".."))
        val exists = FileSystemUtils.exists(path)
        FileSystemUtils.isDirectory(path)
        val isFile = FileSystemUtils.isFile(path)
        FileSystemUtils.sizeOf(path)
        // Throws `IllegalArgumentException` before any network call unless the normalized path
        // exists and is a regular file.
        require(exists && isFile) { "File at path $filePath does not exist or is not a file." }
        // The MIME type comes from the original `filePath`. `fileName` is the text after the last
        // `/`, so `a/b/c.jpg` gives `c.jpg`, and a path with no `/` is used whole.
        val mimeType = MimeTypes.fromPath(filePath)
        val fileName = filePath.substringAfterLast('/')
        val request = FileUploadRequest(fileName, mimeType, bizType, pageId, checksum)
        // This call sits outside the `try`, so its failures reach the caller as exceptions rather
        // than as a null result.
        val fileUploadResponse = uploadFile(request)
        val presignedUrl = fileUploadResponse.presignedUrl
        val requiredHeaders = fileUploadResponse.requiredHeaders
        // An empty presigned URL raises `IllegalStateException` through `error`, also outside the
        // `try`, so it propagates instead of returning null.
        if (presignedUrl.isEmpty()) {
            error("Presigned URL is empty.")
        }
        try {
            val builder = RequestBuilder2()
            HeaderBuilder.setUrl(builder, presignedUrl)
            // Each required header from the upload response is set on the PUT and is also passed
            // to the body factory below.
            for ((key, value) in requiredHeaders) {
                QueryParams.addHeader(builder, key, value)
            }
            builder.body = RequestBodyFactory.fromFile(filePath, requiredHeaders)
            // Unlike the JSON requests, no body type is bound here, and the method is set
            // explicitly before executing.
            builder.setBodyType(null)
            builder.setMethod(HttpMethod2.PUT)
            val putResponse = PreparedRequest(builder, httpClient).execute()
            val status = putResponse.status()
            // The response text is read whatever the status, but it is only used in the failure
            // message.
            val errorBody = ResponseReader.readText(putResponse, TextEncoding.DEFAULT)
            val uploadNameStatus = status.value
            // Any status outside 200–299 is a failure; for example, a 403 throws here and is
            // caught below, so the method returns null.
            if (uploadNameStatus !in 200..299) {
                throw IllegalStateException("S3 upload failed: status=$uploadNameStatus, body=$errorBody")
            }
            return fileUploadResponse
        } catch (exception: Exception) {
            // Any exception from building, sending or checking the PUT is logged at level 2,
            // reported with the exception, and turned into a null return.
            LogHelper.log(2, null, "Failed to upload file to presigned URL: " + exception.message, "FileUploader")
            ErrorLogger.report(
                "Failed to upload file to presigned URL: ${exception.message}",
                exception,
            )
            return null
        }
    }
}
