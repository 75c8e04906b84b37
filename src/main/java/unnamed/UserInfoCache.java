/*
 * Holds a cached user profile that is built either directly from seven core values or from
 * deserialized data, and converted to UserInfo2 by toUserInfo. The mask constructor uses one bit
 * per field to tell which values were read; it requires five of them and sets absent optional
 * fields to null. equals, hashCode and toString cover every field, mutable ones included, so
 * changing a field after the object is stored in a hash-based collection changes its hash.
 */
package unnamed;

@Serializable3
public final class UserInfoCache {
    public final int userId;
    public final String userName;
    /**
     * nickname and every field from icon onward are mutable, while the five fields the mask
     * constructor requires are final.
     */
    public String nickname;
    public final String localEndpoint;
    public final String region;
    public final String iconBucket;

    public String icon;
    public String email;
    public String phone;
    public String locale;
    public String language;
    public String country;
    /**
     * Set to 0 by the direct constructor but null when absent from deserialized data, and
     * toUserInfo does not pass it on.
     */
    public Long createAt;
    public String avatarUrl;

    /**
     * These counts stay null until set, both after the direct constructor and when absent from
     * deserialized data.
     */
    public Integer likedNumber;
    public Integer sharedNumber;
    public Integer postNumber;

    public Integer followerNumber;
    public Integer followingNumber;
    public String communityUsername;
    public String usernameUid;
    public Integer official;

    public static final UserInfoCacheCompanion Companion = new UserInfoCacheCompanion();

    /**
     * Fills only the core fields. Every other field is null except createAt, which is set to 0.
     */
    public UserInfoCache(int userId, String userName, String nickname, String localEndpoint, String region, String iconBucket, String icon) {
        this.userId = userId;
        this.userName = userName;
        this.nickname = nickname;
        this.localEndpoint = localEndpoint;
        this.region = region;
        this.iconBucket = iconBucket;
        this.icon = icon;
        this.email = null;
        this.phone = null;
        this.locale = null;
        this.language = null;
        this.country = null;
        this.createAt = 0L;
        this.avatarUrl = null;
        this.likedNumber = null;
        this.sharedNumber = null;
        this.postNumber = null;
        this.followerNumber = null;
        this.followingNumber = null;
        this.communityUsername = null;
        this.usernameUid = null;
        this.official = null;
    }

    /**
     * Passes every field except createAt, in the order UserInfo2 takes them, which differs from
     * declaration order: localEndpoint, region, iconBucket and icon come before nickname.
     */
    public final UserInfo2 toUserInfo() {
        return new UserInfo2(userId, userName, localEndpoint, region, iconBucket, icon, nickname, email, phone, locale, language, country, avatarUrl, likedNumber, sharedNumber, postNumber, followerNumber, followingNumber, communityUsername, usernameUid, official);
    }

    /**
     * Bit n of seen1 marks field n, counted in declaration order, as read: userId is bit 0 and
     * official is bit 21. The mask 59 = 1+2+8+16+32 requires userId, userName, localEndpoint,
     * region and iconBucket. With seen1 = 59 every optional field becomes null, and seen1 = 63
     * also keeps nickname.
     */
    public UserInfoCache(int seen1, int userId, String userName, String nickname, String localEndpoint, String region, String iconBucket, String icon, String email, String phone, String locale, String language, String country, Long createAt, String avatarUrl, Integer likedNumber, Integer sharedNumber, Integer postNumber, Integer followerNumber, Integer followingNumber, String communityUsername, String usernameUid, Integer official) {
        if (59 != (seen1 & 59)) {
            SerializationUtils.throwMissingFieldException(seen1, 59, UserInfoCacheSerializers.INSTANCE.getDescriptor());
            throw null;
        }
        this.userId = userId;
        this.userName = userName;
        // An optional field takes its argument only when its bit is set, so a value passed with
        // its bit clear is discarded; bit 2 (value 4) is nickname.
        if ((seen1 & 4) == 0) {
            this.nickname = null;
        } else {
            this.nickname = nickname;
        }
        this.localEndpoint = localEndpoint;
        this.region = region;
        this.iconBucket = iconBucket;
        if ((seen1 & 64) == 0) {
            this.icon = null;
        } else {
            this.icon = icon;
        }
        if ((seen1 & 128) == 0) {
            this.email = null;
        } else {
            this.email = email;
        }
        if ((seen1 & 256) == 0) {
            this.phone = null;
        } else {
            this.phone = phone;
        }
        if ((seen1 & 512) == 0) {
            this.locale = null;
        } else {
            this.locale = locale;
        }
        if ((seen1 & 1024) == 0) {
            this.language = null;
        } else {
            this.language = language;
        }
        if ((seen1 & 2048) == 0) {
            this.country = null;
        } else {
            this.country = country;
        }
        // Bit 12 (4096) is createAt, which falls back to null here rather than the 0 the direct
        // constructor uses.
        if ((seen1 & 4096) == 0) {
            this.createAt = null;
        } else {
            this.createAt = createAt;
        }
        if ((seen1 & 8192) == 0) {
            this.avatarUrl = null;
        } else {
            this.avatarUrl = avatarUrl;
        }
        if ((seen1 & 16384) == 0) {
            this.likedNumber = null;
        } else {
            this.likedNumber = likedNumber;
        }
        // Bits 15 to 20 (32768 to 1048576) cover sharedNumber through usernameUid.
        if ((32768 & seen1) == 0) {
            this.sharedNumber = null;
        } else {
            this.sharedNumber = sharedNumber;
        }
        if ((65536 & seen1) == 0) {
            this.postNumber = null;
        } else {
            this.postNumber = postNumber;
        }
        if ((131072 & seen1) == 0) {
            this.followerNumber = null;
        } else {
            this.followerNumber = followerNumber;
        }
        if ((262144 & seen1) == 0) {
            this.followingNumber = null;
        } else {
            this.followingNumber = followingNumber;
        }
        if ((524288 & seen1) == 0) {
            this.communityUsername = null;
        } else {
            this.communityUsername = communityUsername;
        }
        if ((1048576 & seen1) == 0) {
            this.usernameUid = null;
        } else {
            this.usernameUid = usernameUid;
        }
        // Bit 21 (2097152) is official, the last field.
        if ((seen1 & 2097152) == 0) {
            this.official = null;
        } else {
            this.official = official;
        }
    }

    /**
     * Compares all 22 fields in declaration order and returns false at the first difference.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UserInfoCache)) return false;
        UserInfoCache userinfocache = (UserInfoCache) other;
        if (userId != userinfocache.userId) return false;
        if (!ObjectUtils.equals(userName, userinfocache.userName)) return false;
        if (!ObjectUtils.equals(nickname, userinfocache.nickname)) return false;
        if (!ObjectUtils.equals(localEndpoint, userinfocache.localEndpoint)) return false;
        if (!ObjectUtils.equals(region, userinfocache.region)) return false;
        if (!ObjectUtils.equals(iconBucket, userinfocache.iconBucket)) return false;
        if (!ObjectUtils.equals(icon, userinfocache.icon)) return false;
        if (!ObjectUtils.equals(email, userinfocache.email)) return false;
        if (!ObjectUtils.equals(phone, userinfocache.phone)) return false;
        if (!ObjectUtils.equals(locale, userinfocache.locale)) return false;
        if (!ObjectUtils.equals(language, userinfocache.language)) return false;
        if (!ObjectUtils.equals(country, userinfocache.country)) return false;
        if (!ObjectUtils.equals(createAt, userinfocache.createAt)) return false;
        if (!ObjectUtils.equals(avatarUrl, userinfocache.avatarUrl)) return false;
        if (!ObjectUtils.equals(likedNumber, userinfocache.likedNumber)) return false;
        if (!ObjectUtils.equals(sharedNumber, userinfocache.sharedNumber)) return false;
        if (!ObjectUtils.equals(postNumber, userinfocache.postNumber)) return false;
        if (!ObjectUtils.equals(followerNumber, userinfocache.followerNumber)) return false;
        if (!ObjectUtils.equals(followingNumber, userinfocache.followingNumber)) return false;
        if (!ObjectUtils.equals(communityUsername, userinfocache.communityUsername)) return false;
        if (!ObjectUtils.equals(usernameUid, userinfocache.usernameUid)) return false;
        if (!ObjectUtils.equals(official, userinfocache.official)) return false;
        return true;
    }

    /**
     * Starts from userId times 31 and folds in each later field in declaration order. The inline
     * steps count a null as 0, and the total is multiplied by 31 between fields but not after
     * official, so reordering these steps changes the hash.
     */
    public final int hashCode() {
        int result = CaptureSessionUtils.combineHash(Integer.hashCode(this.userId) * 31, 31, userName);

        result = CaptureSessionUtils.combineHash(CaptureSessionUtils.combineHash(CaptureSessionUtils.combineHash((result + (nickname == null ? 0 : nickname.hashCode())) * 31, 31, localEndpoint), 31, region), 31, iconBucket);

        result = (result + (icon == null ? 0 : icon.hashCode())) * 31;

        result = (result + (email == null ? 0 : email.hashCode())) * 31;

        result = (result + (phone == null ? 0 : phone.hashCode())) * 31;

        result = (result + (locale == null ? 0 : locale.hashCode())) * 31;

        result = (result + (language == null ? 0 : language.hashCode())) * 31;

        result = (result + (country == null ? 0 : country.hashCode())) * 31;

        result = (result + (createAt == null ? 0 : createAt.hashCode())) * 31;

        result = (result + (avatarUrl == null ? 0 : avatarUrl.hashCode())) * 31;

        result = (result + (likedNumber == null ? 0 : likedNumber.hashCode())) * 31;

        result = (result + (sharedNumber == null ? 0 : sharedNumber.hashCode())) * 31;

        result = (result + (postNumber == null ? 0 : postNumber.hashCode())) * 31;

        result = (result + (followerNumber == null ? 0 : followerNumber.hashCode())) * 31;

        result = (result + (followingNumber == null ? 0 : followingNumber.hashCode())) * 31;

        result = (result + (communityUsername == null ? 0 : communityUsername.hashCode())) * 31;

        result = (result + (usernameUid == null ? 0 : usernameUid.hashCode())) * 31;

        return result + (official == null ? 0 : official.hashCode());
    }

    /**
     * The mutable fields are read into locals once before building. The labels passed to the
     * builder helpers follow declaration order, so each value is written after the label that
     * names it.
     */
    public final String toString() {
        String localString = nickname;
        String iconString = icon;
        String emailString = email;
        String phoneString = phone;
        String localeString = locale;
        String languageString = language;
        String countryString = country;
        Long createAtLong = createAt;
        String avatarUrlString = avatarUrl;

        StringBuilder sb = CaptureSessionUtils.startBuilder(userId, "UserInfoCache(userId=", ", userName=", userName, ", nickname=");
        CaptureSessionUtils.appendFields(sb, localString, ", localEndpoint=", localEndpoint, ", region=");
        CaptureSessionUtils.appendFields(sb, region, ", iconBucket=", iconBucket, ", icon=");
        CaptureSessionUtils.appendFields(sb, iconString, ", email=", emailString, ", phone=");
        CaptureSessionUtils.appendFields(sb, phoneString, ", locale=", localeString, ", language=");
        CaptureSessionUtils.appendFields(sb, languageString, ", country=", countryString, ", createAt=");
        sb.append(createAtLong).append(", avatarUrl=").append(avatarUrlString);
        sb.append(", likedNumber=").append(likedNumber).append(", sharedNumber=").append(sharedNumber);
        sb.append(", postNumber=").append(postNumber).append(", followerNumber=").append(followerNumber);
        sb.append(", followingNumber=").append(followingNumber).append(", communityUsername=").append(communityUsername).append(", usernameUid=").append(usernameUid).append(", official=").append(official);
        sb.append(")");
        return sb.toString();
    }
}
