/*
 * Produces, when invoked, a log line describing a UserInfoCache counter changing to a new value,
 * with kind selecting the counter. The old value is read from the cache at invoke time rather than
 * at construction, so calling it after the cache was updated shows the updated value on the left.
 */
package unnamed;

public final class CountChangeLogger implements qn5 {
    public final Integer newValue;
    public final UserInfoCache source;
    public final int kind;

    public CountChangeLogger(UserInfoCache userInfoCache, Integer num, int i) {
        this.kind = i;
        this.source = userInfoCache;
        this.newValue = num;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Integer num = this.newValue;
        UserInfoCache userInfoCache = this.source;
        // Kinds 0 to 4 map to liked, shared, post, follower and following counts, and any other
        // value to official; kind 3 with followerNumber 10 and num 12 gives "followerNumber
        // changed: 10 -> 12".
        switch (i) {
            case 0:
                return "likedNumber changed: " + userInfoCache.likedNumber + " -> " + num;
            case 1:
                return "sharedNumber changed: " + userInfoCache.sharedNumber + " -> " + num;
            case 2:
                return "postNumber changed: " + userInfoCache.postNumber + " -> " + num;
            case 3:
                return "followerNumber changed: " + userInfoCache.followerNumber + " -> " + num;
            case 4:
                return "followingNumber changed: " + userInfoCache.followingNumber + " -> " + num;
            default:
                return "official changed: " + userInfoCache.official + " -> " + num;
        }
    }
}
