/*
 * Holds one journal page as an immutable record of fourteen fields. The constructor takes a seen
 * bitmask with one bit per field in parameter order, and it rejects any input that lacks a
 * required bit. equals, hashCode and toString each cover all fourteen fields, so a field added or
 * removed must be handled in all three.
 */
package unnamed;

import java.util.List;
import java.util.Map;

@mka
public final class JournalPageDto {
    /**
     * Indexed by field position, from pageId at 0 to updatedAt at 13. Only indexes 6, 7 and 11
     * hold entries, for the tags, customTags and slots collections, each built by vwc.d with a
     * SerializerProvider5 argument of 23, 24 or 25.
     */
    public static final hh7[] childSerializers = new hh7[]{null, null, null, null, null, null, vwc.d(uh7.PUBLICATION, new SerializerProvider5(23)), vwc.d(uh7.PUBLICATION, new SerializerProvider5(24)), null, null, null, vwc.d(uh7.PUBLICATION, new SerializerProvider5(25)), null, null};
    public static final JournalPageDtoCompanion Companion = new JournalPageDtoCompanion();
    public final String bookId;
    public final String backgroundId;
    public final String badgeId;
    public final long createdAt;
    public final List customTags;
    public final String name;
    public final long observedAt;
    public final String paperStyle;
    public final String pageId;
    public final String templateId;
    public final Map slots;
    public final List tags;
    public final String timezone;
    public final long updatedAt;

    public JournalPageDto(int seen, String pageId, String bookId, String templateId, String name, long observedAt, String timezone, List tags, List customTags, String badgeId, String backgroundId, String paperStyle, Map slots, long createdAt, long updatedAt) {
        // 15359 is 0x3FFF (bits 0 to 13, one per field) with bit 10 cleared, so every field except
        // paperStyle is required. Example: seen = 15359 passes, while seen = 13311 lacks bit 11
        // (slots) and fails this test.
        if(15359 != (seen & 15359)) {
            // Passes the seen mask, the required mask and the serializer's descriptor. The throw
            // null that follows ensures that no partly built object escapes: it raises
            // NullPointerException if wxd.d returns.
            wxd.d(seen, 15359, JournalPageDtoSerializer.INSTANCE.d());
            throw null;
        } else {
            this.pageId = pageId;
            this.bookId = bookId;
            this.templateId = templateId;
            this.name = name;
            this.observedAt = observedAt;
            this.timezone = timezone;
            this.tags = tags;
            this.customTags = customTags;
            this.badgeId = badgeId;
            this.backgroundId = backgroundId;
            // Bit 10 marks paperStyle as present. When the bit is clear, the argument is ignored
            // and the field is null; for example, seen 15359 gives null, while seen 16383 keeps
            // the passed value.
            if((seen & 1024) == 0) {
                this.paperStyle = null;
            } else {
                this.paperStyle = paperStyle;
            }

            this.slots = slots;
            this.createdAt = createdAt;
            this.updatedAt = updatedAt;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof JournalPageDto)) {
            return false;
        } else {
            JournalPageDto other = (JournalPageDto)obj;
            // Fields are compared in constructor order. The three long timestamps are compared
            // with !=, and every other field goes through mn6.b.
            if(!mn6.b(this.pageId, other.pageId)) {
                return false;
            } else if(!mn6.b(this.bookId, other.bookId)) {
                return false;
            } else if(!mn6.b(this.templateId, other.templateId)) {
                return false;
            } else if(!mn6.b(this.name, other.name)) {
                return false;
            } else if(this.observedAt != other.observedAt) {
                return false;
            } else if(!mn6.b(this.timezone, other.timezone)) {
                return false;
            } else if(!mn6.b(this.tags, other.tags)) {
                return false;
            } else if(!mn6.b(this.customTags, other.customTags)) {
                return false;
            } else if(!mn6.b(this.badgeId, other.badgeId)) {
                return false;
            } else if(!mn6.b(this.backgroundId, other.backgroundId)) {
                return false;
            } else if(!mn6.b(this.paperStyle, other.paperStyle)) {
                return false;
            } else if(!mn6.b(this.slots, other.slots)) {
                return false;
            } else if(this.createdAt != other.createdAt) {
                return false;
            } else {
                return this.updatedAt == other.updatedAt;
            }
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over all fourteen fields in constructor order. name, badgeId,
        // backgroundId and paperStyle add 0 when null, while pageId and slots are dereferenced
        // directly and must be non-null.
        int result = CaptureSessionUtils.a(CaptureSessionUtils.a(this.pageId.hashCode() * 31, 31, this.bookId), 31, this.templateId);
        String name = this.name;
        result = CaptureSessionUtils.b(CaptureSessionUtils.b(CaptureSessionUtils.a(Log2.a((result + (name == null ? 0 : name.hashCode())) * 31, 31, this.observedAt), 31, this.timezone), 31, this.tags), 31, this.customTags);
        String badgeId = this.badgeId;
        result = (result + (badgeId == null ? 0 : badgeId.hashCode())) * 31;
        String backgroundId = this.backgroundId;
        result = (result + (backgroundId == null ? 0 : backgroundId.hashCode())) * 31;
        String paperStyle = this.paperStyle;
        result = (result + (paperStyle != null ? paperStyle.hashCode() : 0)) * 31;
        result = Log2.a((this.slots.hashCode() + result) * 31, 31, this.createdAt);
        return Long.hashCode(this.updatedAt) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = CaptureSessionUtils.r("JournalPageDto(pageId=", this.pageId, ", bookId=", this.bookId, ", templateId=");
        CaptureSessionUtils.B(sb, this.templateId, ", name=", this.name, ", observedAt=");
        sb.append(this.observedAt);
        sb.append(", timezone=");
        sb.append(this.timezone);
        sb.append(", tags=");
        sb.append(this.tags);
        sb.append(", customTags=");
        sb.append(this.customTags);
        CaptureSessionUtils.B(sb, ", badgeId=", this.badgeId, ", backgroundId=", this.backgroundId);
        sb.append(", paperStyle=");
        sb.append(this.paperStyle);
        sb.append(", slots=");
        sb.append(this.slots);
        Log2.A(sb, ", createdAt=", this.createdAt, ", updatedAt=");
        return Diagnostics.m(sb, this.updatedAt, ")");
    }
}
