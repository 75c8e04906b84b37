/*
 * Request body for writing one journal page. A serializer-facing constructor checks which fields
 * were present, and toJsonObject turns the fields into a JSON object by hand, using the shared
 * JsonConfig.json codec for the list and map fields. Equality, hashing and toString cover all
 * twelve fields in declaration order.
 */
package unnamed;

import java.util.List;
import java.util.Map;

@Serializable3
public final class JournalPageWriteRequest {

    public static final JournalPageWriteRequestCompanion Companion = new JournalPageWriteRequestCompanion();
    /**
     * Per-field serializers indexed by field position and created lazily; only tags (6),
     * customTags (7) and slots (11) have one, and the other entries are null.
     */
    public static final LazyValue[] childSerializers;

    public final String pageId;
    public final String bookId;
    public final String templateId;
    public final String name;
    public final long observedAt;
    public final String timezone;
    public final List<PageTag> tags;
    public final List<String> customTags;
    public final String badgeId;
    public final String backgroundId;
    public final String paperStyle;
    public final Map<String, JournalSlot> slots;

    static {
        LazyMode mode = LazyMode.PUBLICATION;
        childSerializers = new LazyValue[]{null, null, null, null, null, null, LazyFactory2.create(mode, new MapSerializerFactory(29)), LazyFactory2.create(mode, new PageSerializerSupplier(0)), null, null, null, LazyFactory2.create(mode, new PageSerializerSupplier(1))};
    }

    /**
     * Constructor used during deserialization, where i is a bit mask with bit n set when field n
     * was read, counting from pageId as 0 to slots as 11.
     */
    public JournalPageWriteRequest(int i, String pageId, String bookId, String templateId, String name, long observedAt, String timezone, List tags, List customTags, String badgeId, String backgroundId, String paperStyle, Map slots) {
        // 3071 has bits 0 to 9 and 11 set, so every field except paperStyle (bit 10) is required;
        // a mask of 2047 lacks bit 11 (slots) and goes to reportMissingFields.
        if (3071 != (i & 3071)) {
            SerializationUtils.reportMissingFields(i, 3071, JournalPageWriteRequestSerializer.INSTANCE.descriptor());
            throw null;
        }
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
        // When bit 10 (1024) is clear, paperStyle is set to null whatever argument was passed.
        if ((i & 1024) == 0) {
            this.paperStyle = null;
        } else {
            this.paperStyle = paperStyle;
        }
        this.slots = slots;
    }

    /**
     * Builds the object key by key, and nullable string fields are written as explicit JSON null
     * instead of being left out.
     */
    public final ReadOnlyJsonObject toJsonObject() {
        JsonObjectAssembler builder = new JsonObjectAssembler();
        // Runs validate on every slot before any key is written, so the slot checks come ahead of
        // all output.
        for (JournalSlot journalSlot : this.slots.values()) {
            journalSlot.validate();
        }
        String key = this.pageId;
        JsonAssemblerExt.putString(builder, "pageId", key);
        key = this.bookId;
        JsonAssemblerExt.putString(builder, "bookId", key);
        key = this.templateId;
        JsonAssemblerExt.putString(builder, "templateId", key);
        JsonCodec json = JsonConfig.json;

        // A null name becomes JsonNullValue.INSTANCE, so the "name" key is written either way.
        JsonScalar nameValue = this.name != null ? JsonFactory.ofString(this.name) : null;
        builder.put(nameValue != null ? nameValue : JsonNullValue.INSTANCE, "name");

        JsonAssemblerExt.putNumber(builder, "observedAt", this.observedAt);

        key = this.timezone;
        JsonAssemblerExt.putString(builder, "timezone", key);
        ValueSerializer tagSerializer = PageTag.Companion.serializer();
        tagSerializer.getClass();
        // Tags go through a list serializer wrapping PageTag's serializer and are encoded to a
        // JSON tree with the shared codec rather than through JsonFactory.
        ListValueSerializer tagsSerializer = new ListValueSerializer(tagSerializer, 0);
        json.getClass();
        builder.put(TreeEncoding.encode(json, this.tags, tagsSerializer), "tags");
        StringValueSerializer stringSerializer = StringValueSerializer.INSTANCE;
        ListValueSerializer customTagsSerializer = new ListValueSerializer(stringSerializer, 0);
        builder.put(TreeEncoding.encode(json, this.customTags, customTagsSerializer), "customTags");

        JsonScalar badgeValue = this.badgeId != null ? JsonFactory.ofString(this.badgeId) : null;
        builder.put(badgeValue != null ? badgeValue : JsonNullValue.INSTANCE, "badgeId");
        JsonScalar backgroundValue = this.backgroundId != null ? JsonFactory.ofString(this.backgroundId) : null;
        builder.put(backgroundValue != null ? backgroundValue : JsonNullValue.INSTANCE, "backgroundId");
        JsonScalar paperStyleValue = this.paperStyle != null ? JsonFactory.ofString(this.paperStyle) : null;
        builder.put(paperStyleValue != null ? paperStyleValue : JsonNullValue.INSTANCE, "paperStyle");

        ValueSerializer slotSerializer = JournalSlot.Companion.serializer();
        slotSerializer.getClass();
        // Slots are encoded as a map with string keys and JournalSlot values, reusing the string
        // serializer built for customTags.
        builder.put(TreeEncoding.encode(json, this.slots, new MapValueSerializer(stringSerializer, slotSerializer, 1)), "slots");
        return builder.build();
    }

    /**
     * Compares all twelve fields, observedAt by value and the others with ObjectUtils.areEqual.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof JournalPageWriteRequest)) {
            return false;
        }
        JournalPageWriteRequest journalPageWriteRequest = (JournalPageWriteRequest) other;
        if (!ObjectUtils.areEqual(this.pageId, journalPageWriteRequest.pageId) || !ObjectUtils.areEqual(this.bookId, journalPageWriteRequest.bookId) || !ObjectUtils.areEqual(this.templateId, journalPageWriteRequest.templateId) || !ObjectUtils.areEqual(this.name, journalPageWriteRequest.name) || this.observedAt != journalPageWriteRequest.observedAt || !ObjectUtils.areEqual(this.timezone, journalPageWriteRequest.timezone) || !ObjectUtils.areEqual(this.tags, journalPageWriteRequest.tags) || !ObjectUtils.areEqual(this.customTags, journalPageWriteRequest.customTags) || !ObjectUtils.areEqual(this.badgeId, journalPageWriteRequest.badgeId) || !ObjectUtils.areEqual(this.backgroundId, journalPageWriteRequest.backgroundId) || !ObjectUtils.areEqual(this.paperStyle, journalPageWriteRequest.paperStyle) || !ObjectUtils.areEqual(this.slots, journalPageWriteRequest.slots)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields with the multiply-by-31 pattern in declaration order; pageId.hashCode()
        // is called directly, so pageId must be non-null here, while the nullable strings below
        // add 0 when null.
        int idsHash = CaptureSessionUtils.combineString(CaptureSessionUtils.combineString(this.pageId.hashCode() * 31, 31, this.bookId), 31, this.templateId);
        String nameText = this.name;
        int listsHash = CaptureSessionUtils.combineObject(CaptureSessionUtils.combineObject(CaptureSessionUtils.combineString(Log2.combineLong((idsHash + (nameText == null ? 0 : nameText.hashCode())) * 31, 31, this.observedAt), 31, this.timezone), 31, this.tags), 31, this.customTags);
        String badge = this.badgeId;
        int badgeHash = (listsHash + (badge == null ? 0 : badge.hashCode())) * 31;
        String background = this.backgroundId;
        int backgroundHash = (badgeHash + (background == null ? 0 : background.hashCode())) * 31;
        String style = this.paperStyle;
        // Slots are also hashed directly and added last, after the running total has been
        // multiplied by 31.
        return this.slots.hashCode() + ((backgroundHash + (style != null ? style.hashCode() : 0)) * 31);
    }

    public final String toString() {
        // Lists the fields in declaration order as name=value pairs and closes with ")".
        StringBuilder builder = CaptureSessionUtils.startBuilder("JournalPageWriteRequest(pageId=", this.pageId, ", bookId=", this.bookId, ", templateId=");
        CaptureSessionUtils.appendFields(builder, this.templateId, ", name=", this.name, ", observedAt=");
        builder.append(this.observedAt);
        builder.append(", timezone=");
        builder.append(this.timezone);
        builder.append(", tags=");
        builder.append(this.tags);
        builder.append(", customTags=");
        builder.append(this.customTags);
        CaptureSessionUtils.appendFields(builder, ", badgeId=", this.badgeId, ", backgroundId=", this.backgroundId);
        builder.append(", paperStyle=");
        builder.append(this.paperStyle);
        builder.append(", slots=");
        builder.append(this.slots);
        builder.append(")");
        return builder.toString();
    }
}
