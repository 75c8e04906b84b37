/*
 * Declares suspending calls to the community service, covering user search and follow lists,
 * moments, comments, notifications, reports, tag summaries, account data and sharing; each call
 * takes the region that selects its host.
 */
package app.community

import api.moments.ShareFilesToCommunityRequest
import sdk.users.info.UserInfo2
import sdk.users.info.UserInfoWithReturnResult
import users.CommunityRelationUserListResp
import users.CommunityUserListReq
import users.FollowUserReq
import users.SearchCommunityUserListReq

/** The community endpoints; the region picks the regional host of each call. */
interface CommunityApi {
    /**
     * User search and follow lists share one response type.
     */
    suspend fun listUsers(request: SearchCommunityUserListReq, region: String?): CommunityRelationUserListResp
    /**
     * The request may be null here, as for every call whose request type is nullable.
     */
    suspend fun commitComment(request: CommitCommentReq?, region: String?): CommitCommentResp
    suspend fun fetchAccountInfo(region: String?): UserInfoWithReturnResult
    suspend fun listMoments(request: MomentsListParams, region: String?): CommunityPostList
    suspend fun listNotifications(request: CommunityNotificationListReq, region: String?): CommunityNotificationListResp
    suspend fun listFollows(request: CommunityUserListReq, region: String?): CommunityRelationUserListResp
    /**
     * Unlike the other calls, this one needs a non-null region and returns a UserInfo2.
     */
    suspend fun fetchUserProfile(userName: String, region: String): UserInfo2
    suspend fun modifyMoments(request: DeleteCommunityPostRequest?, region: String?)
    /**
     * Calls without a result type return Unit; ReportCommentParams and TagSummary are raw
     * JsonObject aliases passed through as they are.
     */
    suspend fun reportComment(request: ReportCommentParams?, region: String?)
    suspend fun getTagSummary(request: TagSummaryParams, region: String?): TagSummary
    suspend fun updateAccount(request: ChangeUserInfoRequest?, region: String?)
    suspend fun shareToCommunity(request: ShareFilesToCommunityRequest?, region: String?): ShareToCommunityResponse
    suspend fun listComments(request: CommunityCommentListReq, region: String?): CommunityCommentListResp
    suspend fun reportNotification(request: CommunityNotificationReportReq?, region: String?)
    suspend fun reportMoment(request: CommunityPostReportRequest?, region: String?)
    suspend fun reportMomentItem(request: CommunityPostActionRequest?, region: String?)
    suspend fun followUser(request: FollowUserReq?, region: String?)
}
