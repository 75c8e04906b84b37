/*
 * Immutable record of a rejected community post, built through a constructor that takes a
 * field-presence mask. The constructor insists that eight required fields were present, fills
 * missing optional ones with defaults, and keeps the rest as given. equals, hashCode and toString
 * then walk all twenty fields in declaration order. A new field therefore has to be added at the
 * same position in each of them and in childSerializers.
 */
package unnamed;

import java.util.List;

@mka
public final class RejectedCommunityPost {
    public static final RejectedCommunityPostCompanion Companion = new RejectedCommunityPostCompanion();
    /**
     * One slot per field in declaration order, 20 in all; only the four List fields at positions 3
     * to 6 have an entry, each from vwc.d with its own SerializerFactory2 argument, 6 to 9.
     */
    public static final hh7[] childSerializers;
    public final String id;
    public final String contentSource;
    public final String content;
    public final List mediaList;
    public final List tags;
    public final List topics;
    public final List customTags;
    public final PublishLocationInfo locationInfo;
    public final String serialNumber;
    public final Long alertTime;
    public final String videoMode;
    public final String auditStatus;
    public final String reasonCode;
    public final boolean retryable;
    public final long createTime;
    public final String owner;
    public final String ownerUid;
    public final String ownerAvatar;
    public final String ownerNickname;
    public final Integer official;

    static {
        // The same uh7.PUBLICATION mode is used for all four entries.
        uh7 mode = uh7.PUBLICATION;
        childSerializers = new hh7[]{null, null, null, vwc.d(mode, new SerializerFactory2(6)),
                vwc.d(mode, new SerializerFactory2(7)), vwc.d(mode, new SerializerFactory2(8)),
                vwc.d(mode, new SerializerFactory2(9)), null, null, null, null, null, null, null, null, null, null, null,
                null, null};
    }

    // Bits of mask mark which fields were present; missing ones take their defaults
    public RejectedCommunityPost(int mask, String id, String contentSource, String content, List mediaList, List tags,
            List topics, List customTags, PublishLocationInfo locationInfo, String serialNumber, Long alertTime,
            String videoMode, String auditStatus, String reasonCode, boolean retryable, long createTime, String owner,
            String ownerUid, String ownerAvatar, String ownerNickname, Integer official) {
        // 0x1f007 = 126983 sets bits 0, 1, 2 and 12 to 16, so id, contentSource, content,
        // reasonCode, retryable, createTime, owner and ownerUid must all have been present. If any
        // is missing, the mask goes to wxd.d with that pattern and the descriptor, and the
        // constructor does not complete. For example, mask 0x1f007 passes, while 0x1f003 fails for
        // lack of content.
        if (126983 != (mask & 0x1f007)) {
            wxd.d(mask, 126983, RejectedCommunityPostSerializer.INSTANCE.d());
            throw null;
        }
        this.id = id;
        this.contentSource = contentSource;
        this.content = content;
        // When their bit is clear, the four List fields each take this same ue4.g instance instead
        // of being left null.
        ue4 empty = ue4.g;
        if ((mask & 8) == 0) {
            this.mediaList = empty;
        } else {
            this.mediaList = mediaList;
        }
        if ((mask & 0x10) == 0) {
            this.tags = empty;
        } else {
            this.tags = tags;
        }
        if ((mask & 0x20) == 0) {
            this.topics = empty;
        } else {
            this.topics = topics;
        }
        if ((mask & 0x40) == 0) {
            this.customTags = empty;
        } else {
            this.customTags = customTags;
        }
        // locationInfo through videoMode, and later ownerAvatar, ownerNickname and official,
        // default to null when their bit is clear.
        if ((mask & 0x80) == 0) {
            this.locationInfo = null;
        } else {
            this.locationInfo = locationInfo;
        }
        if ((mask & 0x100) == 0) {
            this.serialNumber = null;
        } else {
            this.serialNumber = serialNumber;
        }
        if ((mask & 0x200) == 0) {
            this.alertTime = null;
        } else {
            this.alertTime = alertTime;
        }
        if ((mask & 0x400) == 0) {
            this.videoMode = null;
        } else {
            this.videoMode = videoMode;
        }
        // auditStatus defaults to "rejected" rather than null, so a post with only the required
        // bits reads as rejected, with ue4.g lists and null for the other optional fields.
        this.auditStatus = (mask & 0x800) == 0 ? "rejected" : auditStatus;
        // Required fields are copied without a bit test, since the check above guarantees they
        // were present.
        this.reasonCode = reasonCode;
        this.retryable = retryable;
        this.createTime = createTime;
        this.owner = owner;
        this.ownerUid = ownerUid;
        if ((0x20000 & mask) == 0) {
            this.ownerAvatar = null;
        } else {
            this.ownerAvatar = ownerAvatar;
        }
        if ((0x40000 & mask) == 0) {
            this.ownerNickname = null;
        } else {
            this.ownerNickname = ownerNickname;
        }
        // The early return means the assignment below runs only when bit 0x80000 is set.
        if ((mask & 0x80000) == 0) {
            this.official = null;
            return;
        }
        this.official = official;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RejectedCommunityPost)) {
            return false;
        }
        // retryable and createTime are compared with ==, and every other field with mn6.b,
        // stopping at the first difference.
        RejectedCommunityPost post = (RejectedCommunityPost) other;
        if (!mn6.b(id, post.id)) {
            return false;
        }
        if (!mn6.b(contentSource, post.contentSource)) {
            return false;
        }
        if (!mn6.b(content, post.content)) {
            return false;
        }
        if (!mn6.b(mediaList, post.mediaList)) {
            return false;
        }
        if (!mn6.b(tags, post.tags)) {
            return false;
        }
        if (!mn6.b(topics, post.topics)) {
            return false;
        }
        if (!mn6.b(customTags, post.customTags)) {
            return false;
        }
        if (!mn6.b(locationInfo, post.locationInfo)) {
            return false;
        }
        if (!mn6.b(serialNumber, post.serialNumber)) {
            return false;
        }
        if (!mn6.b(alertTime, post.alertTime)) {
            return false;
        }
        if (!mn6.b(videoMode, post.videoMode)) {
            return false;
        }
        if (!mn6.b(auditStatus, post.auditStatus)) {
            return false;
        }
        if (!mn6.b(reasonCode, post.reasonCode)) {
            return false;
        }
        if (retryable != post.retryable) {
            return false;
        }
        if (this.createTime != post.createTime) {
            return false;
        }
        if (!mn6.b(owner, post.owner)) {
            return false;
        }
        if (!mn6.b(ownerUid, post.ownerUid)) {
            return false;
        }
        if (!mn6.b(ownerAvatar, post.ownerAvatar)) {
            return false;
        }
        if (!mn6.b(ownerNickname, post.ownerNickname)) {
            return false;
        }
        if (!mn6.b(official, post.official)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id.hashCode() is called directly, so id must be non-null. The rest are folded in
        // declaration order with multiplier 31, and the steps written out here add 0 for a null
        // field.
        int base = SharedOutlines.hashObject(SharedOutlines.hashObject(SharedOutlines.hashObject(SharedOutlines.hashObject(
                SharedOutlines.hashString(SharedOutlines.hashString(this.id.hashCode() * 31, 31, this.contentSource), 31,
                        content), 31, mediaList), 31, tags), 31, topics), 31, customTags);
        int none = 0;
        PublishLocationInfo locationInfo = this.locationInfo;
        int withLocation = (base + (locationInfo == null ? 0 : locationInfo.hashCode())) * 31;
        String serialNumber = this.serialNumber;
        int withSerial = (withLocation + (serialNumber == null ? 0 : serialNumber.hashCode())) * 31;
        Long alertTime = this.alertTime;
        int withAlert = (withSerial + (alertTime == null ? 0 : alertTime.hashCode())) * 31;
        String videoMode = this.videoMode;
        int middle = SharedOutlines.hashString(SharedOutlines.hashString(CommonOutlines.hashLong(
                BooleanOutlines.hashBoolean(SharedOutlines.hashString(SharedOutlines.hashString(
                        (withAlert + (videoMode == null ? 0 : videoMode.hashCode())) * 31, 31, auditStatus), 31,
                        reasonCode), 31, retryable), 31, createTime), 31, owner), 31, ownerUid);
        String ownerAvatar = this.ownerAvatar;
        int withAvatar = (middle + (ownerAvatar == null ? 0 : ownerAvatar.hashCode())) * 31;
        String ownerNickname = this.ownerNickname;
        int withNickname = (withAvatar + (ownerNickname == null ? 0 : ownerNickname.hashCode())) * 31;
        Integer official = this.official;
        return withNickname + (official != null ? official.hashCode() : none);
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order, with null fields shown as null by
        // StringBuilder.append.
        StringBuilder builder = SharedOutlines.builderOf("RejectedCommunityPost(id=", id, ", contentSource=",
                contentSource, ", content=");
        builder.append(content);
        builder.append(", mediaList=");
        builder.append(mediaList);
        builder.append(", tags=");
        builder.append(tags);
        builder.append(", topics=");
        builder.append(topics);
        builder.append(", customTags=");
        builder.append(customTags);
        builder.append(", locationInfo=");
        builder.append(locationInfo);
        builder.append(", serialNumber=");
        builder.append(serialNumber);
        builder.append(", alertTime=");
        builder.append(alertTime);
        builder.append(", videoMode=");
        SharedOutlines.appendAll(builder, videoMode, ", auditStatus=", auditStatus, ", reasonCode=");
        builder.append(reasonCode);
        builder.append(", retryable=");
        builder.append(retryable);
        builder.append(", createTime=");
        builder.append(createTime);
        builder.append(", owner=");
        builder.append(owner);
        SharedOutlines.appendAll(builder, ", ownerUid=", ownerUid, ", ownerAvatar=", ownerAvatar);
        return builder.append(", ownerNickname=").append(ownerNickname).append(", official=").append(official)
                .append(")").toString();
    }
}
