/*
 * Implements the community API over one injected Ktor HttpClient. Most methods build a single GET,
 * POST or PUT request, set its path from an optional region, add the signature version and client
 * headers, and then either decode the body into a response type or ignore it. The moments and
 * account endpoints use setRegionalPath, while the /community and /tagSummary endpoints use
 * setServicePath. Two methods, fetchAccountInfo and fetchUserProfile, skip the client and delegate
 * to SdkCore's profile service. listMoments parses raw JSON item by item, and listNotifications
 * drops events that lack the fields their type needs.
 */
package app.community

import app.network.ErrorCode
import app.network.addClientHeaders
import app.network.ensureLoggedIn
import app.network.fromThrowable
import app.network.getCurrentUserRegion
import app.network.getJsonWithDefaults
import app.network.setRegionalPath
import app.network.setServicePath
import app.signing.addSignatureVersion
import sdk.users.info.UserInfo2
import sdk.users.info.UserInfoWithReturnResult
import api.moments.ShareFilesToCommunityRequest
import app.value.convert.defaultJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger
import sdk.SdkCore
import users.CommunityRelationUserListResp
import users.CommunityUserListReq
import users.FollowUserReq
import users.SearchCommunityUserListReq

/**
 * Holds no state besides the client, so the methods don't depend on each other or on the order in
 * which they are called.
 */
internal class CommunityApiImpl(
    private val client: HttpClient,
) : CommunityApi {
    override suspend fun listUsers(request: SearchCommunityUserListReq, region: String?): CommunityRelationUserListResp =
        client.get {
            setServicePath("/community/userList", region)
            parameter("nickname", request.nickname)
            // The startKey parameter is left out entirely when it is null, so the server receives
            // no startKey rather than an empty value.
            request.startKey?.let { parameter("startKey", it) }
            parameter("pageSize", request.pageSize)
            addSignatureVersion()
            addClientHeaders()
        }.body<CommunityRelationUserListResp>()

    override suspend fun commitComment(
        request: CommitCommentReq?,
        region: String?,
    ): CommitCommentResp =
        client.post {
            setServicePath("/community/comment", region)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }.body<CommitCommentResp>()

    override suspend fun fetchAccountInfo(region: String?): UserInfoWithReturnResult {
        // Failures are returned instead of thrown. Success pairs the user info with ErrorCode.OK
        // and an empty message. Any Throwable raised by requireUserInfo becomes a result with null
        // user info and the error mapped by fromThrowable.
        return try {
            val userInfo = SdkCore.repository.profileService
                .requireUserInfo(region)
            UserInfoWithReturnResult(userInfo, ErrorCode.OK.toReturnResult(""))
        } catch (e: Throwable) {
            UserInfoWithReturnResult(null, e.fromThrowable())
        }
    }

    override suspend fun listMoments(request: MomentsListParams, region: String?): CommunityPostList {
        val posts = ArrayList<HttpCommunityPost>()

        var total: Int? = null
        var nextStartKey: String? = null

        // getJsonWithDefaults can yield null, and every later read is null-safe. A null root
        // therefore produces a list with null total, null nextStartKey and no posts.
        val root = client.getJsonWithDefaults {
            setRegionalPath("/moments/community/list", region)
            addSignatureVersion()

            parameter("pageSize", request.pageSize.toString())
            if (request.tagKey != null) {
                // The check runs inside the request builder, so it throws IllegalArgumentException
                // before anything is sent. For example, tagKey "x" with a null tagLevel fails
                // here. A tagLevel without a tagKey is allowed and is still sent by the block
                // below.
                require(request.tagLevel != null) {
                    "When the tag is not null, the tagLevel cannot be null! tagKey: ${request.tagKey}"
                }
                parameter("tagKey", request.tagKey)
            }
            request.tagLevel?.let {
                // The level is sent in its toInt() form rather than as the value itself.
                parameter("tagLevel", it.toInt().toString())
            }
            request.from?.let { parameter("from", it) }
            request.id?.let { parameter("id", it) }
            request.customTag?.let { parameter("customTag", it) }
            request.keyword?.let { parameter("keyword", it) }
            request.sharedFrom?.let { parameter("sharedFrom", it) }
            request.like?.let { parameter("like", it) }
            request.collect?.let { parameter("collect", it) }
            request.share?.let { parameter("share", it) }
            request.post?.let { parameter("post", it) }
            request.orderBy?.let { parameter("orderBy", it) }
            request.isAsc?.let { parameter("isAsc", it) }
            request.locationAreaId?.let { parameter("locationAreaId", it) }

            addSignatureVersion()
            addClientHeaders()
            addClientHeaders()
        }

        val rootObject = root?.jsonObject
        // Each element of "moments" is decoded on its own. An element that fails to decode is
        // logged with its stack trace and skipped, so one malformed post shortens the page instead
        // of failing it. A missing "moments" key leaves the list empty.
        rootObject?.get("moments")?.jsonArray?.forEach { item ->
            HttpCommunityPost.runCatching {
                posts.add(defaultJson.decodeFromJsonElement<HttpCommunityPost>(item))
            }.onFailure {
                Logger.warning("Parse HttpCommunityPost error: ${it.stackTraceToString()}! item=$item.")
            }
        }

        // intOrNull gives null for a missing or non-integer total. For example, "total": 42 gives
        // 42, but "total": "many" gives null.
        total = rootObject?.get("total")?.jsonPrimitive?.intOrNull
        nextStartKey = rootObject?.get("nextStartKey")?.jsonPrimitive?.contentOrNull

        return CommunityPostList(
            total,
            nextStartKey,
            ArrayList<CommunityPost>(posts.size).apply {
                posts.forEach { add(CommunityPost.create(it)) }
            },
        )
    }
    override suspend fun listNotifications(
        request: CommunityNotificationListReq,
        region: String?
    ): CommunityNotificationListResp = client.get {
        setServicePath("/community/notification/list", region)
        request.startKey?.let { parameter("startKey", it) }
        parameter("pageSize", request.pageSize)
        addSignatureVersion()
        addClientHeaders()
    }.body<CommunityNotificationListResp>().let {
        val dataList = mutableListOf<NotificationData>()
        it.dataList.forEach { notificationData ->
            when (NotificationEventType.findByValue(notificationData.eventType)) {
                // Like events are kept only when extra.refId is present. A missing extra counts
                // the same as a missing refId.
                NotificationEventType.PostLiked,
                NotificationEventType.CommentLiked -> {
                    if (notificationData.extra?.refId != null) {
                        dataList.add(notificationData)
                    }
                }

                // Comment and reply events also need contentId and content. For example, a
                // CommentReplied event with a refId but a null content is dropped.
                NotificationEventType.PostCommented,
                NotificationEventType.CommentReplied -> {
                    if (notificationData.extra?.refId != null &&
                        notificationData.contentId != null &&
                        notificationData.content != null
                    ) {
                        dataList.add(notificationData)
                    }
                }

                else -> dataList.add(notificationData)
            }
        }
        CommunityNotificationListResp(it.nextStartKey, dataList)
    }

    override suspend fun listFollows(
        request: CommunityUserListReq,
        region: String?
    ): CommunityRelationUserListResp = client.get {
        setServicePath("/community/follow/list", region)
        // type and pageSize are always sent, while sharedFrom and startKey are added only when
        // they are set.
        parameter("type", request.type)
        request.sharedFrom?.let { parameter("sharedFrom", it) }
        request.startKey?.let { parameter("startKey", it) }
        parameter("pageSize", request.pageSize)
        addSignatureVersion()
        addClientHeaders()
    }.body<CommunityRelationUserListResp>()

    /**
     * Delegates to the profile service without using the client, and here the region is required
     * to be non-null.
     */
    override suspend fun fetchUserProfile(userName: String, region: String): UserInfo2 =
        SdkCore.repository.profileService.fetchUserProfile(userName,region)

    override suspend fun modifyMoments(
        request: DeleteCommunityPostRequest?,
        region: String?
    ) {
        // The response body is not decoded. The method returns once the request completes, as do
        // the other Unit-returning calls below.
        client.post {
            setRegionalPath("/moments/community/modify", region)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }
    }

    override suspend fun reportComment(
        request: ReportCommentParams?,
        region: String?
    ) {
        client.post {
            setServicePath("/community/comment/report", region)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }
    }

    override suspend fun getTagSummary(
        request: TagSummaryParams,
        region: String?
    ): TagSummary = client.get {
        // keyword and areaId are both optional. With neither set, the request carries only the
        // signature and client headers.
        setServicePath("/tagSummary", region)
        request.keyword?.let { parameter("keyword", it) }
        request.areaId?.let { parameter("areaId", it) }
        addSignatureVersion()
        addClientHeaders()
    }.body<TagSummary>()

    override suspend fun updateAccount(
        request: ChangeUserInfoRequest?,
        region: String?
    ) {
        client.put {
            // The login check comes before the path is built, because a null region falls back to
            // getCurrentUserRegion(), the signed-in user's region.
            ensureLoggedIn()
            setRegionalPath("/users/account", region ?: getCurrentUserRegion())
            setBody(request)
            contentType(ContentType.Application.Json)
            addSignatureVersion()
            addClientHeaders()
        }
    }

    override suspend fun shareToCommunity(
        request: ShareFilesToCommunityRequest?,
        region: String?
    ): ShareToCommunityResponse = client.post {
        // Unlike the other POSTs that return Unit, this one decodes the response into
        // ShareToCommunityResponse.
        setRegionalPath("/moments/shareToCommunity", region)
        addSignatureVersion()
        addClientHeaders()
        setBody(request)
        contentType(ContentType.Application.Json)
    }.body<ShareToCommunityResponse>()

    override suspend fun listComments(
        request: CommunityCommentListReq,
        region: String?
    ): CommunityCommentListResp = client.get {
        setServicePath("/community/comment/list", region)
        // commentId and communityPostId are both sent on every call, and only startKey is
        // optional.
        parameter("commentId", request.commentId)
        parameter("communityPostId", request.communityPostId)
        request.startKey?.let { parameter("startKey", it) }
        parameter("pageSize", request.pageSize)
        addSignatureVersion()
        addClientHeaders()
    }.body<CommunityCommentListResp>()

    override suspend fun reportNotification(
        request: CommunityNotificationReportReq?,
        region: String?,
    ) {
        client.post {
            setServicePath("community/notification/report", region)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }
    }


    override suspend fun reportMoment(request: CommunityPostReportRequest?, region: String?): Unit {
        client.post {
            setRegionalPath("/moments/community/report", region)
            addSignatureVersion()
            addClientHeaders()
            // The report form is converted into an InternalCommunityPostAction before it is sent.
            // A null request leads to a null body.
            val action = request?.let { InternalCommunityPostAction.fromForm(it) }
            setBody(action)
            contentType(ContentType.Application.Json)
        }
    }

    override suspend fun reportMomentItem(request: CommunityPostActionRequest?, region: String?): Unit {
        client.post {
            // This posts to the same report endpoint as reportMoment, but it sends the action
            // request unchanged, with no fromForm conversion.
            setRegionalPath("/moments/community/report", region)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }
    }

    override suspend fun followUser(request: FollowUserReq?, region: String?): Unit {
        client.post {
            // Posts the follow request as JSON to the community follow endpoint and ignores the
            // response body.
            setServicePath("/community/follow", region)
            addSignatureVersion()
            addClientHeaders()
            setBody(request)
            contentType(ContentType.Application.Json)
        }
    }

}
