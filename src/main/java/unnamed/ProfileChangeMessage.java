/*
 * Builds a log message that describes one changed field of a UserInfoCache. The constructor
 * records which field changed, the new value and the cache. invoke reads the old value from the
 * cache when it runs, not when the object is built, and joins a field-specific prefix, the old
 * value, an arrow and the new value.
 */
package unnamed;

public final class ProfileChangeMessage implements KeyProvider {
    public final int field;
    public final String newValue;
    public final UserInfoCache user;

    public ProfileChangeMessage(UserInfoCache user, String newValue, int field) {
        this.field = field;
        this.user = user;
        this.newValue = newValue;
    }

    @Override
    public final Object invoke() {
        String oldValue;
        String str;
        // Values 0 to 8 pick nickname, icon, avatarUrl, locale, language, country,
        // communityUsername, usernameUid and email in that order. Every other value, including
        // negatives, falls through to phone. For example, field 3 reads user.locale and uses the
        // prefix "locale changed: ".
        switch (this.field) {
            case 0:
                oldValue = this.user.nickname;
                str = "nickname changed: ";
                break;
            case 1:
                oldValue = this.user.icon;
                str = "icon changed: ";
                break;
            case 2:
                oldValue = this.user.avatarUrl;
                str = "avatarUrl changed: ";
                break;
            case 3:
                oldValue = this.user.locale;
                str = "locale changed: ";
                break;
            case 4:
                oldValue = this.user.language;
                str = "language changed: ";
                break;
            case 5:
                oldValue = this.user.country;
                str = "country changed: ";
                break;
            case 6:
                oldValue = this.user.communityUsername;
                str = "communityUsername changed: ";
                break;
            case 7:
                oldValue = this.user.usernameUid;
                str = "usernameUid changed: ";
                break;
            case 8:
                oldValue = this.user.email;
                str = "email changed: ";
                break;
            default:
                oldValue = this.user.phone;
                str = "phone changed: ";
                break;
        }
        return CaptureSessionUtils.concat(str, oldValue, " -> ", this.newValue);
    }
}
