/*
 * Turns loosely typed argument maps into suspending backend work and hands results back as JSON
 * strings, plain ints or nothing. Each handler that needs input casts entries out of the map,
 * rejects a missing required entry with an exception, and decodes JSON text with
 * JsonCodec2.reader. The work then takes one of three routes: a call on ApiRegistry whose result
 * is re-encoded with JsonCodec2.writer, a request built on a RequestBuilders.create builder and
 * sent through HttpStatement, or a coroutine block run with withContext on njb.a or
 * DeviceEventManager.dispatcher. The class keeps no state of its own, and every handler reaches
 * the same registry and manager objects.
 */
package unnamed

import com.melsatra.sdk.http.NVHttpResponseException
import io.ktor.client.request.setBody
import unnamed.HttpStatement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

// Suspend handlers: most read their arguments from a map, decode the JSON "request" or "report",
// call the backend and return the result encoded as JSON.
class CoroutineBlock {

    /**
     * Suspends on call.await() and returns whatever it yields, without wrapping or converting it.
     */
    suspend fun awaitPending(call: PendingCall): Any? {
        return call.await()
    }

    suspend fun fetchSerialDevice(map: Map<String, Any?>?): Any? {
        // A missing key or a null value raises NVHttpResponseException carrying
        // ErrorCode.InvalidParam.value. A value that is present but is not a String fails the cast
        // with ClassCastException instead.
        val serial = map?.get("serialNumber") as String?
            ?: throw NVHttpResponseException(ErrorCode.InvalidParam.value, "param serialNumber miss")

        // The arguments 3000 and 10000L are passed through as they stand. This handler acts only
        // on whether a PairKey comes back.
        val pairKey: PairKey? =
            DeviceBindManager.getPairKey(
                serial,
                3000,
                10000L
            )

        // A found key is returned as its JSON text. No key yields null rather than an exception,
        // so callers must handle a null result.
        return if (pairKey != null) {
            Json.encodeToString(PairKey.serializer(), pairKey)
        } else {
            null
        }
    }

    suspend fun removeCollection(params: Map<String, Any>?) {
        val collectionId = params?.get("collectionId") as String?
        if (collectionId == null) {
            throw IllegalArgumentException("Missing collectionId")
        }

        // toLongOrNull turns "42" into 42L, but turns "abc", "4.2" or a number beyond Long range
        // into null. Each of those gets the same "Missing collectionId" message as an absent key,
        // so the message alone cannot tell the cases apart.
        val collectionId2 = collectionId.toLongOrNull()
        if (collectionId2 == null) {
            throw IllegalArgumentException("Missing collectionId")
        }

        // withContext suspends until the AsyncTaskLambda block has finished on njb.a and discards
        // its result. This handler and restoreCollection differ only in that last argument: 0
        // here, 2 there.
        withContext(njb.a, AsyncTaskLambda(collectionId2, null, 0))
    }

    suspend fun restoreCollection(params: Map<String, Any>?) {
        val collectionId = params?.get("collectionId") as String?
        if (collectionId == null) {
            throw IllegalArgumentException("Missing collectionId")
        }

        val collectionId2 = collectionId.toLongOrNull()
        if (collectionId2 == null) {
            throw IllegalArgumentException("Missing collectionId")
        }

        // Same parsing and dispatch as removeCollection. Only the final argument to
        // AsyncTaskLambda changes.
        withContext(njb.a, AsyncTaskLambda(collectionId2, null, 2))
    }

    suspend fun reportCollection(params: Map<String, Any?>?) {
        val collectionId = params?.get("collectionId") as String?
        if (collectionId == null) {
            throw IllegalArgumentException("Missing collectionId")
        }

        val collectionId2 = collectionId.toLongOrNull()
        if (collectionId2 == null) {
            throw IllegalArgumentException("Missing collectionId")
        }

        // reasons must be a List. An empty list passes the check and is forwarded as is, while a
        // non-List value fails the cast with ClassCastException.
        val reasons = params?.get("reasons") as List<*>?
        if (reasons == null) {
            throw IllegalArgumentException("Missing reasons")
        }
        // Every element is cast to String, so a list such as ["spam", 7] throws ClassCastException
        // at the second element, before any coroutine is started.
        val reasonList = reasons.map { it as String }

        // The parsed id and reason strings go to CollectionDeletionCoroutine on njb.a, and the
        // handler suspends until that block returns.
        withContext(
            njb.a,
            CollectionDeletionCoroutine(
                collectionId2,
                reasonList,
                null,
                4
            )
        )
    }

    /**
     * Returns 0 when no report is given, without throwing, and 1 once the dispatched block has
     * returned. A report that is not valid JSON for OsReport makes decodeFromString throw before
     * anything is dispatched, so a return of 1 means the block ran to completion.
     */
    suspend fun submitOsReport(map: Map<String, Any?>?): Int {
        val reportJson = map?.get("report") as String?
        val regionOverride = map?.get("region") as String?

        if (reportJson == null) return 0

        val report: OsReport =
            JsonCodec2.reader.decodeFromString(
                OsReport.serializer(),
                reportJson
            )
        // region is forwarded as an override and may be null. Unlike the Xs and D report handlers,
        // this one reads region and passes it to the block.
        withContext(
            DeviceEventManager.dispatcher,
            FetchBirdsLambda(DeviceEventManager, report, regionOverride, null, 22)
        )
        return 1
    }

    suspend fun submitXsReport(map: Map<String, Any?>?): Int {
        // Same contract as submitOsReport: 0 for a missing report, 1 after the block returns. No
        // region is read here.
        val reportJson = map?.get("report") as String? ?: return 0

        val report: XsReport =
            JsonCodec2.reader.decodeFromString(
                XsReport.serializer(),
                reportJson
            )

        // The decoded report goes to DeviceTaskCoroutine with last argument 8. submitDReport and
        // handleNoteTemplate build the same block with 9 and 10 and their own decoded types.
        withContext(
            DeviceEventManager.dispatcher,
            DeviceTaskCoroutine(DeviceEventManager, report, null, 8)
        )

        return 1
    }

    suspend fun submitDReport(map: Map<String, Any?>?): Int {
        val reportJson = map?.get("report") as String? ?: return 0

        val report: DReport =
            JsonCodec2.reader.decodeFromString(
                DReport.serializer(),
                reportJson
            )

        withContext(
            DeviceEventManager.dispatcher,
            DeviceTaskCoroutine(DeviceEventManager, report, null, 9)
        )

        return 1
    }

    suspend fun loadAllDomains(locale: String): Any? {
        // The locale is passed through unchanged, and whatever loadDomains returns, including
        // null, is returned as is.
        val domain = DomainRemoteLoader.loadDomains(locale)
        return domain
    }

    suspend fun listApprovals(host: CoroutineScope): Any {
        // The invoker result is cast straight to ApprovalList, so any other result type throws
        // ClassCastException. Only items whose selected is exactly true survive; a null selected
        // counts as not selected.
        val devices =
            (DeviceList.invoker.listApprovals("a4x.listApprovals", false, false) as ApprovalList).items
                .filter { it.selected == true }

        val deferreds = ArrayList<Deferred<Any?>>()
        // toSet drops repeated serial numbers but keeps first-seen order. Selected devices with
        // serials A, B, A therefore start two tasks, for A and then B, not three.
        devices
            .map { it.serialNumber }
            .toSet()
            .map {
                // Each task is started with host.async on njb.a, so all of them run concurrently
                // inside the caller-supplied scope rather than one after another.
                deferreds.add(
                    host.async(
                        njb.a,
                        block = ItemLambda(2, it, null)
                    )
                )
            }
        // awaitAll suspends until every task finishes and returns their results in the order of
        // the serial set. With nothing selected it returns an empty list at once. If any task
        // fails, awaitAll throws instead of returning partial results.
        return deferreds.awaitAll()
    }

    suspend fun fetchRegionPage(args: Any?) {
        // The cast is unchecked, so a map with non-String keys is not rejected here. A non-Map
        // argument still fails with ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val params = args as Map<String, *>?

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            // Only the request text is required. region may stay null and is passed to setEndpoint
            // as null.
            throw IllegalArgumentException("Missing request")
        }

        val request: HttpBody =
            JsonCodec2.reader.decodeFromString(HttpBody.serializer(), requestJson)

        // The client comes from ApiRegistry.current, so the request goes through whichever
        // community API is current when the handler runs.
        val remote = ApiRegistry.current.community
        val client = remote.client

        // The builder is filled in a fixed sequence: endpoint, common headers, defaults, body,
        // then ur8.f and the method. The request is sent only when HttpStatement executes it. The
        // response is not read, and the handler returns Unit.
        val builder = RequestBuilders.create()
        RequestUrls.setEndpoint(builder, "/community/block", ApiVersion.LOCAL_API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        builder.setBody(request)
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun fetchAccountInfo(args: Any?) {
        // Unlike fetchRegionPage, the cast is to Map<*, *>, so keys of any type are accepted.
        val params = args as Map<*, *>?

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request: AccountRequest =
            JsonCodec2.reader.decodeFromString(AccountRequest.serializer(), requestJson)

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        // When no region is supplied, the fallback comes from RequestDefaults.region(builder). The
        // other builder-based handlers pass null through instead.
        RequestUrls.setEndpoint(
            builder,
            "/users/account",
            ApiVersion.API2,
            region ?: RequestDefaults.region(builder)
        )
        // This path skips RequestHeaders.addCommon and RequestDefaults.applyTo, uses d69.x in
        // place of ur8.f, and sets u86.d rather than u86.c. Edits to the shared sequence in the
        // other handlers therefore do not carry over here.
        builder.setBody(request)
        d69.x(builder, wu2.a, builder, builder)
        builder.method = u86.d
        HttpStatement(builder, client).execute()
    }

    suspend fun fetchBlockList(params: Map<String, Any>?): String {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(BlockRequest.serializer(), requestJson)

        // The backend ResultList is not encoded directly. It is copied entry by entry into the
        // payload type first.
        val result: ResultList = ApiRegistry.current.community.blockList(request, region)
        // Each entry keeps kind, rank, id, label, detail, extra and note, with the fixed value 993
        // inserted in second place. fetchListPage builds the same shape; fetchUserList uses 3041
        // and drops note.
        val payload = ResultListPayload(
            result.cursor,
            result.entries.map { entry ->
                ResultEntryPayload(
                    entry.kind,
                    993,
                    entry.rank,
                    entry.id,
                    entry.label,
                    entry.detail,
                    entry.extra,
                    entry.note
                )
            }
        )
        return JsonCodec2.writer.encodeToString(ResultListPayload.serializer(), payload)
    }

    suspend fun fetchComments(
        params: Map<String, Any>?
    ): String {

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(CommentRequest.serializer(),
            requestJson
        )

        // Unlike the list handlers, the backend result is encoded exactly as returned, with no
        // reshaping.
        val result: CommentList = ApiRegistry.current.community.comments(request, region)
        return JsonCodec2.writer.encodeToString(
            CommentList.serializer(),
            result
        )
    }

    suspend fun commitComment(params: Map<String, Any>?): String {

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(
            CommitRequest.serializer(),
            requestJson
        )

        // Decoding failures throw before the backend is called, so a malformed request never
        // reaches commitComment.
        val result: CommitResult = ApiRegistry.current.community.commitComment(request, region)
        return JsonCodec2.writer.encodeToString(
            CommitResult.serializer(),
            result
        )
    }

    suspend fun fetchNotifications(params: Map<String, Any>?): String {

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(NotificationRequest.serializer(), requestJson)

        // The notification result is encoded unchanged. region may be null and is passed through
        // as is.
        val result: NotificationResult = ApiRegistry.current.community.notifications(request, region)
        return JsonCodec2.writer.encodeToString(
            NotificationResult.serializer(),
            result
        )
    }

    suspend fun fetchUserList(params: Map<String, Any>?): String {

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(UserListRequest.serializer(),
            requestJson
        )

        // Same mapping as fetchBlockList, except the fixed second value is 3041 and note is always
        // null, whatever the backend entry holds.
        val result: ResultList = ApiRegistry.current.community.userList(request, region)
        val payload = ResultListPayload(
            result.cursor,
            result.entries.map { entry ->
                ResultEntryPayload(
                    entry.kind,
                    3041,
                    entry.rank,
                    entry.id,
                    entry.label,
                    entry.detail,
                    entry.extra,
                    null
                )
            }
        )
        return JsonCodec2.writer.encodeToString(ResultListPayload.serializer(), payload)
    }

    suspend fun modifyMoment(params: Map<String, Any>?) {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(ModifyMomentRequest.serializer(), requestJson)

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        // This endpoint uses ApiVersion.API2, while the follow and comment-report endpoints use
        // LOCAL_API2. The rest of the builder sequence is the same.
        RequestUrls.setEndpoint(builder, "/moments/community/modify", ApiVersion.API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        builder.setBody(request)
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun followUser(params: Map<String, Any>?) {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(FollowRequest.serializer(), requestJson)

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        // Same builder sequence as fetchRegionPage with a different path and body type. Nothing is
        // returned.
        RequestUrls.setEndpoint(builder, "/community/follow", ApiVersion.LOCAL_API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        builder.setBody(request)
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun fetchListPage(params: Map<String, Any>?): String {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(ListPageRequest.serializer(), requestJson)

        // The mapping below matches fetchBlockList exactly, including the fixed 993 and the copied
        // note.
        val result: ResultList = ApiRegistry.current.community.listPage(request, region)
        val payload = ResultListPayload(
            result.cursor,
            result.entries.map { entry ->
                ResultEntryPayload(
                    entry.kind,
                    993,
                    entry.rank,
                    entry.id,
                    entry.label,
                    entry.detail,
                    entry.extra,
                    entry.note
                )
            }
        )
        return JsonCodec2.writer.encodeToString(ResultListPayload.serializer(), payload)
    }

    suspend fun lookupUser(params: Map<String, Any>?): String {
        val region = params?.get("region") as String?
        val username = params?.get("username") as String?

        if (username == null) {
            throw IllegalArgumentException("Missing username")
        }

        // The lookup goes through ApiRegistry.users rather than the community API and needs only a
        // username. region may be null.
        val result: UserSearchResult = ApiRegistry.users.findByUsername(username, region)
        return JsonCodec2.writer.encodeToString(UserSearchResult.serializer(), result)
    }

    suspend fun fetchTagSummary(params: Map<String, Any>?): String {

        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(TagRequest.serializer(),
            requestJson
        )

        val result: TagSummary = ApiRegistry.current.community.tagSummary(request, region)
        return JsonCodec2.writer.encodeToString(
            TagSummary.serializer(),
            result
        )
    }

    suspend fun fetchBirdsLambda(params: Map<String, Any?>?): String {
        val region = params?.get("region") as String?

        val result: BirdList = ApiRegistry.current.community.birds(region)
        return JsonCodec2.writer.encodeToString(
            BirdList.serializer(),
            result
        )
    }

    suspend fun fetchMomentsPage(params: Map<String, Any?>?): String {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request: MomentsRequest =
            JsonCodec2.reader.decodeFromString(
                MomentsRequest.serializer(),
                requestJson
            )

        // A missing or malformed request throws before momentsPage is called. Otherwise the page
        // result is encoded unchanged.
        val result: MomentsResult = ApiRegistry.current.community.momentsPage(request, region)
        return JsonCodec2.writer.encodeToString(
            MomentsResult.serializer(),
            result
        )
    }

    suspend fun reportMoment(params: Map<String, Any>?) {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(MomentReport.serializer(),
            requestJson
        )

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        // reportMoment and reportMomentPayload post to the same path. This one sends the decoded
        // MomentReport as is, while the other reshapes its input first.
        RequestUrls.setEndpoint(builder, "/moments/community/report", ApiVersion.API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        builder.setBody(request)
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun reportComment(params: Map<String, Any>?) {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(
            CommentReport.serializer(),
            requestJson
        )

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        // Same sequence as reportMoment, but with ApiVersion.LOCAL_API2 and the comment-report
        // path.
        RequestUrls.setEndpoint(builder, "/community/comment/report", ApiVersion.LOCAL_API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        builder.setBody(request)
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun reportNotification(params: Map<String, Any>?) {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(NotificationReport.serializer(),
            requestJson
        )

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        // Like the other report handlers, nothing from the response is returned.
        RequestUrls.setEndpoint(builder, "community/notification/report", ApiVersion.LOCAL_API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        builder.setBody(request)
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun reportMomentPayload(params: Map<String, Any>?) {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        // The decoded ReportRequest is not sent itself; its groups are reshaped. For example,
        // groups {momentId 1, reports [a, b]} and {momentId 2, reports [c]} become ids [1, 2] and
        // reports [a, b, c]. Ids are not de-duplicated, so two groups for the same moment list it
        // twice. The payload no longer records which report came from which moment.
        val request = JsonCodec2.reader.decodeFromString(ReportRequest.serializer(), requestJson)

        val client = ApiRegistry.current.community.client

        val builder = RequestBuilders.create()
        RequestUrls.setEndpoint(builder, "/moments/community/report", ApiVersion.API2, region)
        RequestHeaders.addCommon(builder)
        RequestDefaults.applyTo(builder)
        // One moment id per group, all the groups' reports flattened into a single list
        builder.setBody(
            ReportPayload(
                request.groups.map { it.momentId },
                request.groups.flatMap { it.reports }
            )
        )
        ur8.f(builder, wu2.a)
        builder.method = u86.c
        HttpStatement(builder, client).execute()
    }

    suspend fun submitRegionRequest(params: Map<String, Any>?): String {
        val region = params?.get("region") as String?
        val requestJson = params?.get("request") as String?

        if (requestJson == null) {
            throw IllegalArgumentException("Missing request")
        }

        val request = JsonCodec2.reader.decodeFromString(ShareRequest.serializer(),
            requestJson)

        // The region may be null, and the ShareResult is encoded exactly as the backend returns
        // it.
        val result: ShareResult = ApiRegistry.current.community.submitRegion(request, region)
        return JsonCodec2.writer.encodeToString(ShareResult.serializer(), result)
    }

    suspend fun handleNoteTemplate(params: Map<String, Any?>?): Int {
        // Same 0/1 contract as the other report handlers. The decoded NoteTemplate goes to
        // DeviceTaskCoroutine on DeviceEventManager.dispatcher with last argument 10.
        val reportJson = params?.get("report") as String? ?: return 0

        val report: NoteTemplate =
            JsonCodec2.reader.decodeFromString(
                NoteTemplate.serializer(),
                reportJson
            )

        withContext(
            DeviceEventManager.dispatcher,
            DeviceTaskCoroutine(DeviceEventManager, report, null, 10)
        )

        return 1
    }
}
