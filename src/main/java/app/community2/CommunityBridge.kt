/*
 * Exposes community features as named handlers on one method channel: account info, posts, tags,
 * follows, user search, notifications and comments. Each handler is a suspend lambda that reads
 * the "region" and its required key from a map payload, decodes any JSON request body with
 * lenientJson, and calls the community API on the shared pool. Results that have a typed
 * serializer are encoded with defaultJson, and the other handlers return the API result unchanged.
 * registerHandlers closes the pool made at construction and opens a new one before it attaches the
 * seventeen handlers. unregisterHandlers detaches the same seventeen names and then closes the
 * pool.
 */
package app.community2

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.community.ChangeUserInfoRequest
import app.community.CommitCommentReq
import app.community.CommitCommentResp
import app.community.CommunityCommentListReq
import app.community.CommunityCommentListResp
import app.community.CommunityNotificationListReq
import app.community.CommunityNotificationListResp
import app.community.CommunityNotificationReportReq
import app.community.CommunityPostActionRequest
import app.community.CommunityPostList
import app.community.CommunityPostReportRequest
import app.community.DeleteCommunityPostRequest
import app.community.MomentsListParams
import app.community.ReportCommentParams
import api.moments.ShareFilesToCommunityRequest
import app.community.ShareToCommunityResponse
import app.community.TagSummary
import app.community.TagSummaryParams
import app.value.convert.defaultJson
import app.value.convert.lenientJson
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import sdk.SdkCore
import sdk.users.info.OtherUserInfoWithReturnResult
import sdk.users.info.UserInfoWithReturnResult
import users.CommunityOtherAccountInfo
import users.CommunityUserListReq
import users.CommunityUserListResp
import users.FollowUserReq
import users.SearchCommunityUserListReq

/**
 * Connects the community method names on the channel to the community API of SdkCore.serviceHub (wallets). Each
 * handler needs a map payload with an optional "region". Except for getUserInfo, each also needs
 * one more required string key, which is "username" for getOtherUserInfo and a JSON "request" body
 * for the rest.
 */
internal class CommunityBridge : RouteModule {
    /**
     * One channel object carries all seventeen method names, so registration and removal must use
     * the same name strings.
     */
    private val methodChannel = MethodChannel("nv_sdk_community_manager")

    // Every handler runs on this pool and answers with JSON where the call has a result.
    private var dispatcher = newFixedThreadPoolContext(5, "netvue.prilevex.community")

    /**
     * A null payload is accepted and gives a null region. Only getUserInfo has no required key, so
     * it is the only handler that succeeds with no payload.
     */
    private val userInfoHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            // A null payload gives null params. A non-null payload that is not a Map fails this
            // cast with ClassCastException before any API call is made.
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val info = SdkCore.serviceHub.communityApi.fetchAccountInfo(region)
            // The result goes back as a JSON string, not as an object, so the caller must decode
            // it with a matching model.
            defaultJson.encodeToString(UserInfoWithReturnResult.serializer(), info)
        }
    }

    /**
     * This handler requires a "username" string. A missing or null value, or a null payload,
     * raises IllegalArgumentException("Missing username").
     */
    private val otherUserInfoHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val username = params?.get("username") as String?
                ?: throw IllegalArgumentException("Missing username")
            // Unlike the other handlers, this one fetches through SdkCore.repository and not
            // through serviceHub.communityApi. The argument order is username first, then region.
            val info = SdkCore.repository.getCommunityAccountInfo(username, region)
            defaultJson.encodeToString(OtherUserInfoWithReturnResult.serializer(), info)
        }
    }

    /**
     * This is a write-style handler. It returns whatever updateAccount returns, with no JSON
     * encoding.
     */
    private val changeUserInfoHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val payloadRequest = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            // lenientJson parses the incoming body, while results are written with defaultJson, so
            // the parse and write settings can differ.
            val requestObj = lenientJson
                .decodeFromString(ChangeUserInfoRequest.serializer(), payloadRequest)

            // The API result is the handler's return value as is, so its type decides what the
            // channel sends back.
            SdkCore.serviceHub.communityApi.updateAccount(requestObj, region)
        }
    }

    /**
     * The "request" key must hold a JSON string, not a nested map. A value that is not a string
     * fails the cast with ClassCastException.
     */
    private val postListHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val payloadRequest = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(MomentsListParams.serializer(), payloadRequest)
            // The region travels separately from the request body, so a region field inside the
            // JSON is not the one used here.
            val posts = SdkCore.serviceHub.communityApi.listMoments(requestObj, region)
            defaultJson.encodeToString(CommunityPostList.serializer(), posts)
        }
    }


    /**
     * The body is parsed as ShareFilesToCommunityRequest, which comes from the api.moments
     * package, while its response type comes from app.community.
     */
    private val shareToCommunityHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(ShareFilesToCommunityRequest.serializer(), request)
            // The API result is encoded below as ShareToCommunityResponse, even though the local
            // name calls it items.
            val items = SdkCore.serviceHub.communityApi.shareToCommunity(requestObj, region)
            defaultJson.encodeToString(ShareToCommunityResponse.serializer(), items)
        }
    }

    /**
     * The "deletePost" name maps to modifyMoments, and the API result is returned without
     * encoding.
     */
    private val deletePostHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")

            val requestObj = lenientJson
                .decodeFromString(DeleteCommunityPostRequest.serializer(), request)

            SdkCore.serviceHub.communityApi.modifyMoments(requestObj, region)
        }
    }

    /**
     * The "performPostAction" name maps to reportMomentItem with a CommunityPostActionRequest
     * body.
     */
    private val postActionHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(CommunityPostActionRequest.serializer(), request)
            // The result is returned as is, like the other action handlers.
            SdkCore.serviceHub.communityApi.reportMomentItem(requestObj, region)
        }
    }

    /**
     * Post reports use reportMoment, which is separate from the reportMomentItem call behind
     * performPostAction.
     */
    private val reportPostHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")

            val requestObj = lenientJson
                .decodeFromString(CommunityPostReportRequest.serializer(), request)
            SdkCore.serviceHub.communityApi.reportMoment(requestObj, region)
        }
    }

    /**
     * Reads a TagSummaryParams body and answers with one TagSummary encoded as JSON.
     */
    private val tagSummaryHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")

            val requestObj = lenientJson
                .decodeFromString(TagSummaryParams.serializer(), request)
            val tag = SdkCore.serviceHub.communityApi.getTagSummary(requestObj, region)
            defaultJson.encodeToString(TagSummary.serializer(), tag)
        }
    }

    /**
     * Follow requests are decoded from FollowUserReq, and the followUser result passes through
     * unencoded.
     */
    private val followUserHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")

            val requestObj = lenientJson
                .decodeFromString(FollowUserReq.serializer(), request)
            SdkCore.serviceHub.communityApi.followUser(requestObj, region)
        }
    }

    /**
     * Lists follows, then reshapes each entry into CommunityOtherAccountInfo before encoding, so
     * the response carries only the fields copied below.
     */
    private val followUserListHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(CommunityUserListReq.serializer(), request)

            val resp = SdkCore.serviceHub.communityApi.listFollows(requestObj, region)
            // The paging key is copied unchanged, so the caller sends it back in its next request
            // to get the following page.
            val nextKey = resp.nextStartKey
            // The source field username is renamed to communityUsername. This mapping also copies
            // userEnabled, and the search list below does not.
            val userList = resp.dataList.map {
                CommunityOtherAccountInfo(
                    nickname = it.nickname,
                    usernameUid = it.usernameUid,
                    communityUsername = it.username,
                    avatarUrl = it.avatarUrl,
                    relationType = it.relationType,
                    userEnabled = it.userEnabled
                )
            }
            // The response is rebuilt as CommunityUserListResp. For example, two follows and a key
            // "k2" encode as that key with a two-item dataList.
            defaultJson.encodeToString(
                CommunityUserListResp.serializer(),
                CommunityUserListResp(
                    nextStartKey = nextKey, dataList = userList
                )
            )
        }
    }

    /**
     * Searches users through listUsers and returns the same response shape as followUserList.
     */
    private val communityUserListHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(SearchCommunityUserListReq.serializer(), request)

            val resp = SdkCore.serviceHub.communityApi.listUsers(requestObj, region)
            val nextKey = resp.nextStartKey
            // userEnabled is not set here, so every entry takes whatever the constructor uses when
            // that field is omitted.
            val userList = resp.dataList.map {
                CommunityOtherAccountInfo(
                    nickname = it.nickname,
                    usernameUid = it.usernameUid,
                    communityUsername = it.username,
                    avatarUrl = it.avatarUrl,
                    relationType = it.relationType
                )
            }
            // The same encoder as the follow list is used, so callers can parse both methods with
            // one model.
            defaultJson.encodeToString(
                CommunityUserListResp.serializer(),
                CommunityUserListResp(
                    nextStartKey = nextKey, dataList = userList
                )
            )
        }
    }


    /**
     * Notification reports pass through reportNotification, and the result is returned unencoded.
     */
    private val reportNotificationHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(CommunityNotificationReportReq.serializer(), request)
            SdkCore.serviceHub.communityApi.reportNotification(requestObj, region)
        }
    }

    /**
     * The notification list is encoded directly from the API response, with no field mapping.
     */
    private val notificationListHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")

            val requestObj = lenientJson
                .decodeFromString(CommunityNotificationListReq.serializer(), request)
            val list = SdkCore.serviceHub.communityApi.listNotifications(requestObj, region)
            defaultJson.encodeToString(CommunityNotificationListResp.serializer(), list)
        }
    }


    /**
     * The comment list is encoded directly as CommunityCommentListResp.
     */
    private val commentListHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(CommunityCommentListReq.serializer(), request)
            val list = SdkCore.serviceHub.communityApi.listComments(requestObj, region)
            defaultJson.encodeToString(CommunityCommentListResp.serializer(), list)
        }
    }


    /**
     * Posts a comment and returns the CommitCommentResp as JSON, even though the local name is
     * list.
     */
    private val commitCommentHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(CommitCommentReq.serializer(), request)
            val list = SdkCore.serviceHub.communityApi.commitComment(requestObj, region)
            defaultJson.encodeToString(CommitCommentResp.serializer(), list)
        }
    }

    /**
     * Comment reports are decoded from ReportCommentParams, and the reportComment result is
     * returned unencoded.
     */
    private val reportCommentHandler: suspend (Any?) -> Any? = { payload ->
        withContext(dispatcher) {
            val params = payload as Map<*, *>?
            val region = params?.get("region") as String?
            val request = params?.get("request") as String?
                ?: throw IllegalArgumentException("Missing request")
            val requestObj = lenientJson
                .decodeFromString(ReportCommentParams.serializer(), request)
            SdkCore.serviceHub.communityApi.reportComment(requestObj, region)
        }
    }

    /**
     * If this runs twice without unregisterHandlers in between, each call closes the current pool
     * and creates another, then attaches the handlers again under the same names.
     */
    override fun registerHandlers() {
        // The old pool is closed before the replacement is assigned. Any coroutine still running
        // on it when this line executes shares that pool's fate.
        dispatcher.close()
        dispatcher = newFixedThreadPoolContext(5, "netvue.prilevex.community")
        // The method names are the channel's public contract, and this list must match the one in
        // unregisterHandlers entry for entry.
        val handlers = mapOf(
            "getUserInfo" to userInfoHandler,
            "getOtherUserInfo" to otherUserInfoHandler,
            "changeUserInfo" to changeUserInfoHandler,
            "listPosts" to postListHandler,
            "shareToCommunity" to shareToCommunityHandler,
            "deletePost" to deletePostHandler,
            "performPostAction" to postActionHandler,
            "reportPost" to reportPostHandler,
            "getTagSummary" to tagSummaryHandler,
            "followUser" to followUserHandler,
            "followUserList" to followUserListHandler,
            "communityUserList" to communityUserListHandler,
            "reportCommunityNotification" to reportNotificationHandler,
            "communityNotificationList" to notificationListHandler,
            "commentList" to commentListHandler,
            "commitComment" to commitCommentHandler,
            "reportComment" to reportCommentHandler,
        )
        // Each handler is attached under its name. The lambdas read dispatcher at call time, not
        // here.
        handlers.forEach { (method, handler) ->
            methodChannel.addMethodHandler(method, handler)
        }
    }

    /**
     * This removes the handlers first and closes the pool second, so no name stays attached after
     * its pool is gone.
     */
    override fun unregisterHandlers() {
        // These are the same seventeen names as in registerHandlers. A name left out here would
        // stay attached after unregistration.
        listOf(
            "getUserInfo",
            "getOtherUserInfo",
            "changeUserInfo",
            "listPosts",
            "shareToCommunity",
            "deletePost",
            "performPostAction",
            "reportPost",
            "getTagSummary",
            "followUser",
            "followUserList",
            "communityUserList",
            "reportCommunityNotification",
            "communityNotificationList",
            "commentList",
            "commitComment",
            "reportComment",
        ).forEach { methodChannel.removeMethodHandler(it) }
        // After this line the handlers hold no open pool until registerHandlers creates a new one.
        dispatcher.close()
    }
}
