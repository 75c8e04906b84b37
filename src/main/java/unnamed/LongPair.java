/*
 * A serializable value pair of two longs with value-based equality and hashing, whose toString
 * renders it as JSON through the default format.
 */
package unnamed;

@Serializable
public final class LongPair {

    public static final LongPairCompanion Companion = new LongPairCompanion();
    public final long firstValue;
    public final long secondValue;

    /**
     * The int is a presence mask: bit 1 keeps j and bit 2 keeps j2, and any absent value becomes
     * 0; mask 2 with j = 5 and j2 = 9 gives (0, 9).
     */
    public LongPair(long j, int i, long j2) {
        if ((i & 1) == 0) {
            this.firstValue = 0L;
        } else {
            this.firstValue = j;
        }
        if ((i & 2) == 0) {
            this.secondValue = 0L;
        } else {
            this.secondValue = j2;
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LongPair)) {
            return false;
        }
        LongPair longPair = (LongPair) obj;
        if (this.firstValue != longPair.firstValue) {
            return false;
        }
        return this.secondValue == longPair.secondValue;
    }

    public final int hashCode() {
        // Works out to 31 * hash(first) + hash(second), matching equals, which compares both
        // fields.
        return Long.hashCode(this.secondValue) + (Long.hashCode(this.firstValue) * 31);
    }

    public final String toString() {
        JsonFormat jsonFormat = JsonFormatHolder.DEFAULT;
        jsonFormat.getClass();
        // Rendering goes through the companion's serializer, so the text follows the serialized
        // layout.
        return jsonFormat.encodeToString((KSerializer) Companion.serializer(), this);
    }
}
