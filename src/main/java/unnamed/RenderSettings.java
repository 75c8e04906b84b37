/*
 * Holds an immutable set of eighteen settings, where each constructor argument counts only when
 * its bit in the presence mask is set. pageSize falls back to 20 and every other field falls back
 * to null. equals and hashCode cover all eighteen fields in declaration order. toString encodes
 * the object as JSON, using the shared format and the serializer supplied by Companion.
 */
package unnamed;

@Serializable3
@Serializable2
public final class RenderSettings {
    /**
     * Supplies the serializer that toString passes to the JSON format.
     */
    public static final RenderSettingsCompanion Companion = new RenderSettingsCompanion();

    /**
     * This is the only primitive field, so the constructor gives it the default 20 instead of
     * null.
     */
    public final int pageSize;

    public final String query;

    public final String language;

    public final String region;

    public final Integer maxResults;

    public final String sortOrder;

    public final String filter;

    public final String cursor;

    public final Integer offset;

    public final String title;

    public final String description;

    public final String author;

    public final Boolean enabled;

    public final String source;

    public final Double latitude;

    public final Double longitude;

    public final String label;

    public final String note;

    // Bits of presenceMask tell which arguments were supplied; absent ones take their defaults.
    public RenderSettings(int presenceMask, int pageSize, String query, String language, String region, Integer maxResults, String sortOrder, String filter, String cursor, Integer offset, String title, String description, String author, Boolean enabled, String source, Double latitude, Double longitude, String label, String note) {
        // Bits are assigned in field order, from bit 0 (value 1) for pageSize up to bit 17 (value
        // 131072) for note. For example, a mask of 3 keeps pageSize and query, and stores null for
        // the other sixteen fields even if non-null values were passed. A mask of 0 gives pageSize
        // 20 with everything else null.
        if ((presenceMask & 1) != 0) {
            this.pageSize = pageSize;
        } else {
            this.pageSize = 20;
        }
        if ((presenceMask & 2) == 0) {
            this.query = null;
        } else {
            this.query = query;
        }
        if ((presenceMask & 4) == 0) {
            this.language = null;
        } else {
            this.language = language;
        }
        if ((presenceMask & 8) == 0) {
            this.region = null;
        } else {
            this.region = region;
        }
        if ((presenceMask & 16) == 0) {
            this.maxResults = null;
        } else {
            this.maxResults = maxResults;
        }
        if ((presenceMask & 32) == 0) {
            this.sortOrder = null;
        } else {
            this.sortOrder = sortOrder;
        }
        if ((presenceMask & 64) == 0) {
            this.filter = null;
        } else {
            this.filter = filter;
        }
        if ((presenceMask & 128) == 0) {
            this.cursor = null;
        } else {
            this.cursor = cursor;
        }
        if ((presenceMask & 256) == 0) {
            this.offset = null;
        } else {
            this.offset = offset;
        }
        if ((presenceMask & 512) == 0) {
            this.title = null;
        } else {
            this.title = title;
        }
        if ((presenceMask & 1024) == 0) {
            this.description = null;
        } else {
            this.description = description;
        }
        if ((presenceMask & 2048) == 0) {
            this.author = null;
        } else {
            this.author = author;
        }
        if ((presenceMask & 4096) == 0) {
            this.enabled = null;
        } else {
            this.enabled = enabled;
        }
        if ((presenceMask & 8192) == 0) {
            this.source = null;
        } else {
            this.source = source;
        }
        if ((presenceMask & 16384) == 0) {
            this.latitude = null;
        } else {
            this.latitude = latitude;
        }
        if ((32768 & presenceMask) == 0) {
            this.longitude = null;
        } else {
            this.longitude = longitude;
        }
        if ((65536 & presenceMask) == 0) {
            this.label = null;
        } else {
            this.label = label;
        }
        if ((presenceMask & 131072) == 0) {
            this.note = null;
        } else {
            this.note = note;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Checks stop at the first field that differs. The primitive pageSize is compared with !=
        // and every other field goes through ObjectUtils.equal.
        if (this == other) return true;

        // instanceof is false for null, so equals(null) returns false without reading any field.
        if (!(other instanceof RenderSettings)) return false;
        RenderSettings that = (RenderSettings) other;

        if (this.pageSize != that.pageSize) return false;
        if (!ObjectUtils.equal(this.query, that.query)) return false;
        if (!ObjectUtils.equal(this.language, that.language)) return false;
        if (!ObjectUtils.equal(this.region, that.region)) return false;
        if (!ObjectUtils.equal(this.maxResults, that.maxResults)) return false;
        if (!ObjectUtils.equal(this.sortOrder, that.sortOrder)) return false;
        if (!ObjectUtils.equal(this.filter, that.filter)) return false;
        if (!ObjectUtils.equal(this.cursor, that.cursor)) return false;
        if (!ObjectUtils.equal(this.offset, that.offset)) return false;
        if (!ObjectUtils.equal(this.title, that.title)) return false;
        if (!ObjectUtils.equal(this.description, that.description)) return false;
        if (!ObjectUtils.equal(this.author, that.author)) return false;
        if (!ObjectUtils.equal(this.enabled, that.enabled)) return false;
        if (!ObjectUtils.equal(this.source, that.source)) return false;
        if (!ObjectUtils.equal(this.latitude, that.latitude)) return false;
        if (!ObjectUtils.equal(this.longitude, that.longitude)) return false;
        if (!ObjectUtils.equal(this.label, that.label)) return false;
        if (!ObjectUtils.equal(this.note, that.note)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order equals checks them, multiplying the running value by
        // 31 before adding each next hash, with a null field adding 0. With every nullable field
        // null, the result is pageSize times 31 to the 17th power, wrapped to 32 bits by int
        // overflow.
        int result = Integer.hashCode(this.pageSize);
        int h = result * 31;
        int hashCode = this.query == null ? 0 : this.query.hashCode();
        int i = (h + hashCode) * 31;
        int hashCode2 = this.language == null ? 0 : this.language.hashCode();
        int i2 = (i + hashCode2) * 31;
        int hashCode3 = this.region == null ? 0 : this.region.hashCode();
        int i3 = (i2 + hashCode3) * 31;
        int hashCode4 = this.maxResults == null ? 0 : this.maxResults.hashCode();
        int i4 = (i3 + hashCode4) * 31;
        int hashCode5 = this.sortOrder == null ? 0 : this.sortOrder.hashCode();
        int i5 = (i4 + hashCode5) * 31;
        int hashCode6 = this.filter == null ? 0 : this.filter.hashCode();
        int i6 = (i5 + hashCode6) * 31;
        int hashCode7 = this.cursor == null ? 0 : this.cursor.hashCode();
        int i7 = (i6 + hashCode7) * 31;
        int hashCode8 = this.offset == null ? 0 : this.offset.hashCode();
        int i8 = (i7 + hashCode8) * 31;
        int hashCode9 = this.title == null ? 0 : this.title.hashCode();
        int i9 = (i8 + hashCode9) * 31;
        int hashCode10 = this.description == null ? 0 : this.description.hashCode();
        int i10 = (i9 + hashCode10) * 31;
        int hashCode11 = this.author == null ? 0 : this.author.hashCode();
        int i11 = (i10 + hashCode11) * 31;
        int hashCode12 = this.enabled == null ? 0 : this.enabled.hashCode();
        int i12 = (i11 + hashCode12) * 31;
        int hashCode13 = this.source == null ? 0 : this.source.hashCode();
        int i13 = (i12 + hashCode13) * 31;
        int hashCode14 = this.latitude == null ? 0 : this.latitude.hashCode();
        int i14 = (i13 + hashCode14) * 31;
        int hashCode15 = this.longitude == null ? 0 : this.longitude.hashCode();
        int i15 = (i14 + hashCode15) * 31;
        int hashCode16 = this.label == null ? 0 : this.label.hashCode();
        int i16 = (i15 + hashCode16) * 31;
        int hashCode17 = this.note == null ? 0 : this.note.hashCode();

        return i16 + hashCode17;
    }

    @Override
    public final String toString() {
        // The result is JSON text built from the field values, not a field-by-field listing.
        JsonFormat format = JsonFormatHolder.format;

        // Companion.serializer() returns RenderSettingsSerializer.INSTANCE, cast here to the xa7
        // type that encodeToString takes.
        return format.encodeToString((xa7) Companion.serializer(), this);
    }
}
