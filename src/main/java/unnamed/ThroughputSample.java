/*
 * Serializable record of the bytes a session moved over a time window. Equality and hash cover all
 * five fields, and toString returns the record's JSON encoding in the default format.
 */
package unnamed;

@SerializableModel
public final class ThroughputSample {

    public static final ThroughputSampleCompanion Companion = new ThroughputSampleCompanion();
    public final StreamSession2 session;
    public final long bytes;
    public final Long extraMs;
    public final long startMs;
    public final long endMs;

    public ThroughputSample(int seenFields, StreamSession2 session, long bytes, Long extraMs, long startMs, long endMs) {
        // all five serialized fields must be present
        if (31 != (seenFields & 31)) {
            SerializationErrors.throwMissingFields(seenFields, 31, ThroughputSampleSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.session = session;
        this.bytes = bytes;
        this.extraMs = extraMs;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /**
     * Rate in KiB per second over endMs minus startMs, with the span clamped to at least 1 ms so a
     * zero or negative span can't divide by zero. For example, 2048 bytes over 500 ms gives 2 /
     * 0.5 = 4.0, and extraMs is not used.
     */
    public final double kilobytesPerSecond() {
        return (this.bytes / 1024.0) / (Math.max(1L, this.endMs - this.startMs) / 1000.0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThroughputSample)) {
            return false;
        }
        ThroughputSample throughputSample = (ThroughputSample) obj;
        // session and extraMs are compared with null-aware equality; the long fields use plain ==.
        if (!Equality.areEqual(this.session, throughputSample.session) || this.bytes != throughputSample.bytes || !Equality.areEqual(this.extraMs, throughputSample.extraMs) || this.startMs != throughputSample.startMs) {
            return false;
        }
        return this.endMs == throughputSample.endMs;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order session, bytes, extraMs (0 when null), startMs, endMs
        // with multiplier 31; session is dereferenced directly, so it must be non-null here.
        int hash = (Long.hashCode(this.bytes) + (this.session.hashCode() * 31)) * 31;
        Long extra = this.extraMs;
        return Long.hashCode(this.endMs) + ((Long.hashCode(this.startMs) + ((hash + (extra == null ? 0 : extra.hashCode())) * 31)) * 31);
    }

    @Override
    public final String toString() {
        JsonFormat format = JsonFormatHolder.DEFAULT;
        // The string is the JSON encoding, so any change to the serializer changes what toString
        // prints.
        return format.encodeToString((ModelSerializer) Companion.serializer(), this);
    }

    /**
     * Direct constructor with no field-presence check, for use outside deserialization.
     */
    public ThroughputSample(StreamSession2 session, long bytes, Long extraMs, long startMs, long endMs) {
        this.session = session;
        this.bytes = bytes;
        this.extraMs = extraMs;
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
