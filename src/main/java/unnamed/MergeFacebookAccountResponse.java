/*
 * Holds the account response returned after merging a Facebook login: user id, username, endpoint,
 * region, icon details, nickname and tokens. Instances are built by the serialization layer
 * through a constructor that takes a bitmask of fields present in the input. That constructor
 * rejects input missing a required field and sets absent optional fields to null. equals, hashCode
 * and toString each cover all nine fields.
 */
package unnamed;

@Serializable3
public final class MergeFacebookAccountResponse {
    public final String icon;
    public final String iconBucket;
    public final String localEndpoint;
    public final String nickName;
    public final String refreshToken;
    public final String region;
    public final long userId;
    public final String username;
    public final String token;

    /**
     * Companion object giving access to the generated serializer support.
     */
    public static final ResponseSerializerHolder Companion = new ResponseSerializerHolder();

    public MergeFacebookAccountResponse(int seen, long userId, String username, String localEndpoint, String region, String iconBucket, String icon, String nickName, String token, String refreshToken) {
        // Fields 0-3, 7 and 8 are required.
        if (399 != (seen & 0x18f)) {
            SerializationUtils.throwMissingFields(seen, 399, MergeFacebookAccountResponseSerializer.INSTANCE.getDescriptor());
            // Reached only if the helper returns, and then raises NullPointerException.
            throw null;
        }
        this.userId = userId;
        this.username = username;
        this.localEndpoint = localEndpoint;
        this.region = region;
        // Bits 4, 5 and 6 mark iconBucket, icon and nickName; each absent one becomes null
        // whatever argument was passed.
        if ((seen & 0x10) == 0) {
            this.iconBucket = null;
        } else {
            this.iconBucket = iconBucket;
        }
        if ((seen & 0x20) == 0) {
            this.icon = null;
        } else {
            this.icon = icon;
        }
        if ((seen & 0x40) == 0) {
            this.nickName = null;
        } else {
            this.nickName = nickName;
        }
        this.token = token;
        this.refreshToken = refreshToken;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MergeFacebookAccountResponse)) return false;
        MergeFacebookAccountResponse other = (MergeFacebookAccountResponse) obj;
        if (this.userId != other.userId) return false;
        if (!ObjectUtils.equals(this.username, other.username)) return false;
        if (!ObjectUtils.equals(this.localEndpoint, other.localEndpoint)) return false;
        if (!ObjectUtils.equals(this.region, other.region)) return false;
        if (!ObjectUtils.equals(this.iconBucket, other.iconBucket)) return false;
        if (!ObjectUtils.equals(this.icon, other.icon)) return false;
        if (!ObjectUtils.equals(this.nickName, other.nickName)) return false;
        if (!ObjectUtils.equals(this.token, other.token)) return false;
        if (!ObjectUtils.equals(this.refreshToken, other.refreshToken)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = CaptureSessionUtils.combineHash(CaptureSessionUtils.combineHash(CaptureSessionUtils.combineHash(Long.hashCode(this.userId) * 31, 31, this.username), 31, this.localEndpoint), 31, this.region);
        String iconBucket = this.iconBucket;
        // Nullable fields contribute 0 to the hash when null, each step multiplying the running
        // value by 31.
        int hash1 = (hash + (iconBucket == null ? 0 : iconBucket.hashCode())) * 31;
        String icon = this.icon;
        int hash2 = (hash1 + (icon == null ? 0 : icon.hashCode())) * 31;
        String nickName = this.nickName;
        int hash3 = CaptureSessionUtils.combineHash((hash2 + (nickName != null ? nickName.hashCode() : 0)) * 31, 31, this.token);
        // refreshToken is dereferenced directly, so a null refreshToken makes hashCode throw
        // NullPointerException.
        return this.refreshToken.hashCode() + hash3;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("MergeFacebookAccountResponse(userId=");
        builder.append(this.userId);
        builder.append(", username=");
        builder.append(this.username);
        CaptureSessionUtils.appendFields(builder, ", localEndpoint=", this.localEndpoint, ", region=", this.region);
        CaptureSessionUtils.appendFields(builder, ", iconBucket=", this.iconBucket, ", icon=", this.icon);
        CaptureSessionUtils.appendFields(builder, ", nickName=", this.nickName, ", token=", this.token);
        return Diagnostics.finish(builder, ", refreshToken=", this.refreshToken, ")");
    }
}
