/*
 * Holds an immutable serializable record built from a presence bitmask plus 26 field values. The
 * constructor rejects input that lacks any required field, and it nulls or zeroes each optional
 * field whose bit is clear. childSerializers lines up with the fields by index and supplies lazy
 * serializers only for the four list fields. equals and hashCode cover all 26 fields, and toString
 * renders the record as JSON through the companion's serializer.
 */
package unnamed;

import java.util.List;

@DataModel
@SerialModel
public final class PageRecord {
    public static final PageRecordCompanion Companion = new PageRecordCompanion();
    public static final LazyRef[] childSerializers;
    public final String name;
    public final long createdAt;
    public final List tags;
    public final boolean isPublic;
    public final List participants;
    public final String title;
    public final String description;
    public final long updatedAt;
    public final long startTime;
    public final long endTime;
    public final Long durationMs;
    public final String url;
    public final String thumbnailUrl;
    public final String coverUrl;
    public final String author;
    public final List labels;
    public final Boolean isPinned;
    public final Boolean isArchived;
    public final PageMeta meta;
    public final int level;
    public final String region;
    public final List features;
    public final String ownerId;
    public final String code;
    public final PageSettings settings;
    public final Integer count;

    // Serializers for the list-typed fields are created lazily
    static {
        LazyInitMode mode = LazyInitMode.PUBLICATION;
        // The array has 26 slots in field declaration order: index 2 is tags, 4 is participants,
        // 15 is labels and 21 is features, and every other slot stays null.
        childSerializers = new LazyRef[]{null, null, LazyFactory.create(mode, new SerializerInitializer(2)), null,
                LazyFactory.create(mode, new SerializerInitializer(3)), null, null, null, null, null,
                null, null, null, null, null, LazyFactory.create(mode, new SerializerInitializer(4)), null, null, null,
                null, null, LazyFactory.create(mode, new SerializerInitializer(5)), null, null, null, null};
    }

    /**
     * Bit n of mask stands for the n-th declared field, from name at bit 0 to count at bit 25. The
     * parameter order differs from the field order, so match arguments by parameter name, not by
     * position.
     */
    public PageRecord(int mask, int level, long createdAt, long updatedAt, long startTime, long endTime,
                      PageSettings settings, PageMeta meta, Boolean isPinned, Boolean isArchived, Integer count,
                      Long durationMs, String name, String title, String description, String url,
                      String thumbnailUrl, String coverUrl, String author, String region, String ownerId,
                      String code, List tags, List participants, List labels, List features, boolean isPublic) {
        // Each bit of the mask marks a field that was present in the serialized input
        if ((mask & 0x7FBF) != 0x7FBF) {
            // 0x7FBF sets bits 0 to 14 except bit 6, so the fields from name through author are
            // required, apart from description. For example, mask 0x7FBE (no name) fails, while
            // 0x7FBF passes and leaves description and every later field null or 0.
            PluginExceptions.throwMissingFields(mask, 0x7FBF, CommunityPostSerializer.INSTANCE.getDescriptor());
            // Runs only if the helper returns normally; throwing null then raises
            // NullPointerException, so construction never continues past a failed check.
            throw null;
        }
        // Required fields are stored exactly as passed, with no null check here.
        this.name = name;
        this.createdAt = createdAt;
        this.tags = tags;
        this.isPublic = isPublic;
        this.participants = participants;
        this.title = title;
        // description is the one optional field within the low 15 bits, so it needs its own bit
        // test even after the required check passes.
        if ((mask & 0x40) != 0) {
            this.description = description;
        } else {
            this.description = null;
        }
        this.updatedAt = updatedAt;
        this.startTime = startTime;
        this.endTime = endTime;
        this.durationMs = durationMs;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.coverUrl = coverUrl;
        this.author = author;
        // Bits 15 through 25 gate the remaining fields. A clear bit stores null, or 0 for the
        // primitive level, and ignores whatever argument was passed.
        if ((mask & 0x8000) != 0) {
            this.labels = labels;
        } else {
            this.labels = null;
        }
        if ((mask & 0x10000) != 0) {
            this.isPinned = isPinned;
        } else {
            this.isPinned = null;
        }
        if ((mask & 0x20000) != 0) {
            this.isArchived = isArchived;
        } else {
            this.isArchived = null;
        }
        if ((mask & 0x40000) != 0) {
            this.meta = meta;
        } else {
            this.meta = null;
        }
        if ((mask & 0x80000) != 0) {
            this.level = level;
        } else {
            this.level = 0;
        }
        if ((mask & 0x100000) != 0) {
            this.region = region;
        } else {
            this.region = null;
        }
        if ((mask & 0x200000) != 0) {
            this.features = features;
        } else {
            this.features = null;
        }
        if ((mask & 0x400000) != 0) {
            this.ownerId = ownerId;
        } else {
            this.ownerId = null;
        }
        if ((mask & 0x800000) != 0) {
            this.code = code;
        } else {
            this.code = null;
        }
        if ((mask & 0x1000000) != 0) {
            this.settings = settings;
        } else {
            this.settings = null;
        }
        if ((mask & 0x2000000) != 0) {
            this.count = count;
        } else {
            this.count = null;
        }
    }

    /**
     * Primitive fields are compared with != and the rest through Equality.areEqual, in declaration
     * order, and the method returns false at the first mismatch.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PageRecord)) return false;
        PageRecord other = (PageRecord) obj;
        if (!Equality.areEqual(this.name, other.name)) return false;
        if (this.createdAt != other.createdAt) return false;
        if (!Equality.areEqual(this.tags, other.tags)) return false;
        if (this.isPublic != other.isPublic) return false;
        if (!Equality.areEqual(this.participants, other.participants)) return false;
        if (!Equality.areEqual(this.title, other.title)) return false;
        if (!Equality.areEqual(this.description, other.description)) return false;
        if (this.updatedAt != other.updatedAt) return false;
        if (this.startTime != other.startTime) return false;
        if (this.endTime != other.endTime) return false;
        if (!Equality.areEqual(this.durationMs, other.durationMs)) return false;
        if (!Equality.areEqual(this.url, other.url)) return false;
        if (!Equality.areEqual(this.thumbnailUrl, other.thumbnailUrl)) return false;
        if (!Equality.areEqual(this.coverUrl, other.coverUrl)) return false;
        if (!Equality.areEqual(this.author, other.author)) return false;
        if (!Equality.areEqual(this.labels, other.labels)) return false;
        if (!Equality.areEqual(this.isPinned, other.isPinned)) return false;
        if (!Equality.areEqual(this.isArchived, other.isArchived)) return false;
        if (!Equality.areEqual(this.meta, other.meta)) return false;
        if (this.level != other.level) return false;
        if (!Equality.areEqual(this.region, other.region)) return false;
        if (!Equality.areEqual(this.features, other.features)) return false;
        if (!Equality.areEqual(this.ownerId, other.ownerId)) return false;
        if (!Equality.areEqual(this.code, other.code)) return false;
        if (!Equality.areEqual(this.settings, other.settings)) return false;
        if (!Equality.areEqual(this.count, other.count)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // name.hashCode() is called without a null check, so this relies on name being non-null.
        // The nested helper calls then fold in createdAt, tags, isPublic, participants and title
        // in that order, each step taking 31 as an argument.
        int h = HashSteps.addString(HashSteps.addObject(CommonOps.addBoolean(HashSteps.addObject(
                LongHashSteps.addLong(this.name.hashCode() * 31, 31, this.createdAt), 31, this.tags), 31,
                this.isPublic), 31, this.participants), 31, this.title);
        h = LongHashSteps.addLong(LongHashSteps.addLong(LongHashSteps.addLong(
                (h + (this.description == null ? 0 : this.description.hashCode())) * 31, 31, this.updatedAt), 31,
                this.startTime), 31, this.endTime);
        h = HashSteps.addString((h + (this.durationMs == null ? 0 : this.durationMs.hashCode())) * 31, 31, this.url);
        // Each nullable field adds 0 when null, and the running total is then multiplied by 31
        // before the next field.
        h = (h + (this.thumbnailUrl == null ? 0 : this.thumbnailUrl.hashCode())) * 31;
        h = (h + (this.coverUrl == null ? 0 : this.coverUrl.hashCode())) * 31;
        h = (h + (this.author == null ? 0 : this.author.hashCode())) * 31;
        h = (h + (this.labels == null ? 0 : this.labels.hashCode())) * 31;
        h = (h + (this.isPinned == null ? 0 : this.isPinned.hashCode())) * 31;
        h = (h + (this.isArchived == null ? 0 : this.isArchived.hashCode())) * 31;
        h = (h + (this.meta == null ? 0 : this.meta.hashCode())) * 31;
        h = Diagnostics.addInt(this.level, h, 31);
        h = (h + (this.region == null ? 0 : this.region.hashCode())) * 31;
        h = (h + (this.features == null ? 0 : this.features.hashCode())) * 31;
        h = (h + (this.ownerId == null ? 0 : this.ownerId.hashCode())) * 31;
        h = (h + (this.code == null ? 0 : this.code.hashCode())) * 31;
        h = (h + (this.settings == null ? 0 : this.settings.hashCode())) * 31;
        // The last field, count, is added without a final multiply.
        return h + (this.count == null ? 0 : this.count.hashCode());
    }

    @Override
    public final String toString() {
        // Output comes from the shared JsonProvider.json codec, so its format follows that codec's
        // settings.
        JsonCodec jsonCodec = JsonProvider.json;
        ModelSerializer strategy = (ModelSerializer) Companion.serializer();
        return jsonCodec.encodeToString(strategy, this);
    }
}
