/*
 * Serializable notification record that the deserializer builds from a presence bitmask. Required
 * fields must be present or construction fails, and absent optional fields become null, or 0 for
 * relationType. equals and hashCode cover the same thirteen fields in declaration order, and
 * toString lists them all as "NotificationData(id=..., ...)".
 */
package unnamed;

@mka
public final class NotificationData {
    public static final NotificationDataCompanion Companion;
    public final String id;
    public final String username;
    public final String usernameUid;
    public final Integer official;
    public final String nickName;
    public final String avatarUrl;
    public final int relationType;
    public final String userEnabled;
    public final String eventType;
    public final long createTime;
    public final String content;
    public final String contentId;
    public final NotificationExtra extra;

    static {
        Companion = new NotificationDataCompanion();
    }

    /**
     * Bit n of seen marks whether parameter n was decoded, counting id as bit 0 and extra as bit
     * 12.
     */
    public NotificationData(int seen, String id, String username, String usernameUid, Integer official, String nickName, String avatarUrl, int relationType, String userEnabled, String eventType, long createTime, String content, String contentId, NotificationExtra extra) {
        super();
        // 775 is 0x307, covering bits 0, 1, 2, 8 and 9: id, username, usernameUid, eventType and
        // createTime. For example, seen 7 gives 7 & 775 = 7, which is not 775, so construction
        // fails.
        if((775 & seen) != 775) {
            // wxd.d reports the missing fields; if it ever returns, throw null raises
            // NullPointerException, so a partly built object can never escape.
            wxd.d(seen, 775, NotificationDataSerializer.INSTANCE.d());
            throw null;
        }
        this.id = id;
        this.username = username;
        this.usernameUid = usernameUid;
        if((seen & 8) == 0) {
            this.official = null;
        }
        else {
            this.official = official;
        }
        if((seen & 16) == 0) {
            this.nickName = null;
        }
        else {
            this.nickName = nickName;
        }
        if((seen & 0x20) == 0) {
            this.avatarUrl = null;
        }
        else {
            this.avatarUrl = avatarUrl;
        }
        if((seen & 0x40) == 0) {
            // A missing relationType becomes 0, not null, because the field is a primitive int.
            this.relationType = 0;
        }
        else {
            this.relationType = relationType;
        }
        if((seen & 0x80) == 0) {
            this.userEnabled = null;
        }
        else {
            this.userEnabled = userEnabled;
        }
        // eventType and createTime need no presence check, since the required-bit test above
        // already ensured both.
        this.eventType = eventType;
        this.createTime = createTime;
        if((seen & 0x400) == 0) {
            this.content = null;
        }
        else {
            this.content = content;
        }

        if((seen & 0x800) == 0) {
            this.contentId = null;
        }
        else {
            this.contentId = contentId;
        }

        if((seen & 0x1000) == 0) {
            this.extra = null;
        }
        else {
            this.extra = extra;
        }
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof NotificationData)) {
            return false;
        }
        // Object fields go through mn6.b, while relationType and createTime are compared with !=
        // as primitives.
        if(!mn6.b(this.id, ((NotificationData)other).id)) {
            return false;
        }
        if(!mn6.b(this.username, ((NotificationData)other).username)) {
            return false;
        }
        if(!mn6.b(this.usernameUid, ((NotificationData)other).usernameUid)) {
            return false;
        }
        if(!mn6.b(this.official, ((NotificationData)other).official)) {
            return false;
        }
        if(!mn6.b(this.nickName, ((NotificationData)other).nickName)) {
            return false;
        }
        if(!mn6.b(this.avatarUrl, ((NotificationData)other).avatarUrl)) {
            return false;
        }
        if(this.relationType != ((NotificationData)other).relationType) {
            return false;
        }
        if(!mn6.b(this.userEnabled, ((NotificationData)other).userEnabled)) {
            return false;
        }
        if(!mn6.b(this.eventType, ((NotificationData)other).eventType)) {
            return false;
        }
        if(this.createTime != ((NotificationData)other).createTime) {
            return false;
        }
        if(!mn6.b(this.content, ((NotificationData)other).content)) {
            return false;
        }
        if(!mn6.b(this.contentId, ((NotificationData)other).contentId)) {
            return false;
        }
        return mn6.b(this.extra, ((NotificationData)other).extra);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 fold in the same field order as equals. id is dereferenced
        // directly, so it must be non-null, and each null optional field adds 0.
        int head = (((CaptureSessionUtils.hashStep(CaptureSessionUtils.hashStep(this.id.hashCode() * 0x1F, 0x1F, this.username), 0x1F, this.usernameUid) + (this.official == null ? 0 : this.official.hashCode())) * 0x1F + (this.nickName == null ? 0 : this.nickName.hashCode())) * 0x1F + (this.avatarUrl == null ? 0 : this.avatarUrl.hashCode())) * 0x1F;
        int extraHash = 0;
        int userEnabledHash = (this.userEnabled == null ? 0 : this.userEnabled.hashCode());
        long time = this.createTime;
        // relationType, userEnabled, eventType, createTime and content are folded in here through
        // the IntHashing, CaptureSessionUtils and Log2 step helpers.
        int middle = (Log2.hashStep(CaptureSessionUtils.hashStep((IntHashing.hashStep(this.relationType, head, 0x1F) + userEnabledHash) * 0x1F, 0x1F, this.eventType), 0x1F, time) + (this.content == null ? 0 : this.content.hashCode())) * 0x1F;
        int contentIdHash = (this.contentId == null ? 0 : this.contentId.hashCode());
        NotificationExtra extraValue = this.extra;
        if(extraValue != null) {
            extraHash = extraValue.hashCode();
        }

        // contentId and then extra are added last; a null extra adds 0.
        return (middle + contentIdHash) * 0x1F + extraHash;
    }

    @Override
    public String toString() {
        // builderOf starts the text with the id, username and the label for usernameUid; later
        // calls append the remaining fields in declaration order.
        StringBuilder builder = CaptureSessionUtils.builderOf("NotificationData(id=", this.id, ", username=", this.username, ", usernameUid=");
        builder.append(this.usernameUid);
        builder.append(", official=");
        builder.append(this.official);
        builder.append(", nickName=");
        CaptureSessionUtils.appendAll(builder, this.nickName, ", avatarUrl=", this.avatarUrl, ", relationType=");
        builder.append(this.relationType);
        builder.append(", userEnabled=");
        builder.append(this.userEnabled);
        builder.append(", eventType=");
        builder.append(this.eventType);
        builder.append(", createTime=");
        builder.append(this.createTime);
        CaptureSessionUtils.appendAll(builder, ", content=", this.content, ", contentId=", this.contentId);
        builder.append(", extra=");
        builder.append(this.extra);
        builder.append(")");
        return builder.toString();
    }
}
