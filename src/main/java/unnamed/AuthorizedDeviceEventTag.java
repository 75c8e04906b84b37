/*
 * Holds one string tag compared by value. The constructor receives a bitmask of which fields were
 * decoded, and requires bit 0, the tag, to be set before it stores the value.
 */
package unnamed;

@mka
public final class AuthorizedDeviceEventTag {
    public static final AuthorizedDeviceEventTagCompanion Companion = new AuthorizedDeviceEventTagCompanion();
    public final String tag;

    public AuthorizedDeviceEventTag(int i, String str) {
        // When bit 0 of the mask is clear, wxd.d receives the mask, the expected mask 1 and this
        // type's descriptor, and `throw null` then ensures the constructor never returns normally.
        if (1 != (i & 1)) {
            wxd.d(i, 1, AuthorizedDeviceEventTagSerializer.INSTANCE.d());
            throw null;
        }
        this.tag = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthorizedDeviceEventTag)) {
            return false;
        }
        AuthorizedDeviceEventTag authorizedDeviceEventTag = (AuthorizedDeviceEventTag) obj;
        return mn6.b(this.tag, authorizedDeviceEventTag.tag);
    }

    @Override
    public final int hashCode() {
        return this.tag.hashCode();
    }

    @Override
    public final String toString() {
        return "AuthorizedDeviceEventTag(tag=" + this.tag + ")";
    }
}
