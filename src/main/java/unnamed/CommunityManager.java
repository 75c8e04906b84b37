/*
 * Exposes community operations as named methods on a bridge holder. Each operation is a
 * CommunityRoute bound to this manager and its own integer selector. registerHandlers pairs a
 * string name with each route and passes every pair to the holder. unregisterHandlers removes the
 * same names, so both methods must list the same 24 names, and any name left out of the removal
 * list is not removed.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class CommunityManager
  implements BridgeModule
{
  /**
   * Both handler methods register into and remove from this one holder, created with a name string
   * and true.
   */
  public final BrowserIntentHolder manager = new BrowserIntentHolder("nv_sdk_community_manager", true);
  /**
   * Created from 5 and a tag string; neither method in this class writes to it.
   */
  public final TaggedLogger logger = Loggers.create(5, "examplecam.prilevex.community");
  /**
   * Each route takes this manager, null and a selector; across the 24 routes the selectors are 0
   * to 23 with no repeats, so no two routes share one.
   */
  public final CommunityRoute userInfoRoute = new CommunityRoute(this, null, 14);
  public final CommunityRoute otherUserInfoRoute = new CommunityRoute(this, null, 11);
  public final CommunityRoute changeUserInfoRoute = new CommunityRoute(this, null, 2);
  public final CommunityRoute listPostsRoute = new CommunityRoute(this, null, 15);
  public final CommunityRoute shareToCommunityRoute = new CommunityRoute(this, null, 23);
  public final CommunityRoute publishPostRoute = new CommunityRoute(this, null, 18);
  public final CommunityRoute publishPostStatusesRoute = new CommunityRoute(this, null, 19);
  public final CommunityRoute getTopicsRoute = new CommunityRoute(this, null, 13);
  public final CommunityRoute getNoteTemplatesRoute = new CommunityRoute(this, null, 10);
  public final CommunityRoute listRejectedPostsRoute = new CommunityRoute(this, null, 16);
  public final CommunityRoute deletePostRoute = new CommunityRoute(this, null, 7);
  public final CommunityRoute performPostActionRoute = new CommunityRoute(this, null, 17);
  public final CommunityRoute reportPostRoute = new CommunityRoute(this, null, 22);
  public final CommunityRoute getTagSummaryRoute = new CommunityRoute(this, null, 12);
  public final CommunityRoute followUserRoute = new CommunityRoute(this, null, 8);
  public final CommunityRoute blockUserRoute = new CommunityRoute(this, null, 0);
  public final CommunityRoute followUserListRoute = new CommunityRoute(this, null, 9);
  public final CommunityRoute blockUserListRoute = new CommunityRoute(this, null, 1);
  public final CommunityRoute communityUserListRoute = new CommunityRoute(this, null, 6);
  public final CommunityRoute communityNotificationListRoute = new CommunityRoute(this, null, 5);
  public final CommunityRoute reportCommunityNotificationRoute = new CommunityRoute(this, null, 21);
  public final CommunityRoute commentListRoute = new CommunityRoute(this, null, 3);
  public final CommunityRoute commitCommentRoute = new CommunityRoute(this, null, 4);
  public final CommunityRoute reportCommentRoute = new CommunityRoute(this, null, 20);
  
  @Override
  public final void registerHandlers()
  {
    // The length must equal the number of pairs written below: indices 0 through 23 are filled,
    // and a skipped index would leave a null in the array passed to MapFactory.
    Pair[] localPairs = new Pair[24];
    localPairs[0] = new Pair("getUserInfo", this.userInfoRoute);
    localPairs[1] = new Pair("getOtherUserInfo", this.otherUserInfoRoute);
    localPairs[2] = new Pair("changeUserInfo", this.changeUserInfoRoute);
    localPairs[3] = new Pair("listPosts", this.listPostsRoute);
    localPairs[4] = new Pair("shareToCommunity", this.shareToCommunityRoute);
    localPairs[5] = new Pair("publishPost", this.publishPostRoute);
    localPairs[6] = new Pair("publishPostStatuses", this.publishPostStatusesRoute);
    localPairs[7] = new Pair("getTopics", this.getTopicsRoute);
    localPairs[8] = new Pair("getNoteTemplates", this.getNoteTemplatesRoute);
    localPairs[9] = new Pair("listRejectedPosts", this.listRejectedPostsRoute);
    localPairs[10] = new Pair("deletePost", this.deletePostRoute);
    localPairs[11] = new Pair("performPostAction", this.performPostActionRoute);
    localPairs[12] = new Pair("reportPost", this.reportPostRoute);
    localPairs[13] = new Pair("getTagSummary", this.getTagSummaryRoute);
    localPairs[14] = new Pair("followUser", this.followUserRoute);
    localPairs[15] = new Pair("followUserList", this.followUserListRoute);
    localPairs[16] = new Pair("blockUser", this.blockUserRoute);
    localPairs[17] = new Pair("blockUserList", this.blockUserListRoute);
    localPairs[18] = new Pair("communityUserList", this.communityUserListRoute);
    localPairs[19] = new Pair("reportCommunityNotification", this.reportCommunityNotificationRoute);
    localPairs[20] = new Pair("communityNotificationList", this.communityNotificationListRoute);
    localPairs[21] = new Pair("commentList", this.commentListRoute);
    localPairs[22] = new Pair("commitComment", this.commitCommentRoute);
    localPairs[23] = new Pair("reportComment", this.reportCommentRoute);
    // Each map value is cast to Function2, so every route must implement that two-argument
    // function type or registration fails with a ClassCastException.
    for (Map.Entry localEntry : (Set<Map.Entry>) MapFactory.of(localPairs).entrySet())
    {
      String str = (String) localEntry.getKey();
      Function2 localFunction2 = (Function2) localEntry.getValue();
      this.manager.registerMethod(str, localFunction2);
    }
  }
  
  @Override
  public final void unregisterHandlers()
  {
    // The names match the registration list one for one and in the same order; a new operation
    // needs a route field, a pair above and a name here.
    for (String str : (List<String>) ListFactory.of(new String[] { "getUserInfo", "getOtherUserInfo", "changeUserInfo", "listPosts", "shareToCommunity", 
      "publishPost", "publishPostStatuses", "getTopics", "getNoteTemplates", "listRejectedPosts", "deletePost", "performPostAction", "reportPost", "getTagSummary", "followUser", "followUserList", "blockUser", 
      "blockUserList", "communityUserList", "reportCommunityNotification", "communityNotificationList", "commentList", "commitComment", "reportComment" }))
    {
      this.manager.unregisterMethod(str);
    }
  }
}
