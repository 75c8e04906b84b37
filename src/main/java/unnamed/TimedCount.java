/*
 * Holds an immutable count and timestamp, compared by value and printed as JSON through its
 * serializer.
 */
package unnamed;

@Serializable3
public final class TimedCount {
    public static final TimedCountCompanion Companion = new TimedCountCompanion();
    public final int count;
    public final long timeMs;

    // seen is the bitmask of fields present in the decoded input; both are required
    public TimedCount(int seen, int count, long timeMs) {
        // Both low bits must be set: seen 3 passes, while seen 1 or 2 reaches throwMissingFields
        // with the required mask 3.
        if (3 != (seen & 3)) {
            SerializationUtils.throwMissingFields(seen, 3, TimedCountSerializer.INSTANCE.descriptor());
            throw null;
        }
        this.count = count;
        this.timeMs = timeMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimedCount)) {
            return false;
        }
        TimedCount that = (TimedCount) other;
        if (this.count != that.count) {
            return false;
        }
        return this.timeMs == that.timeMs;
    }

    @Override
    public final int hashCode() {
        // Count 2 and timeMs 5 give 2*31 + 5 = 67.
        int countHash = Integer.hashCode(count) * 31;
        return countHash + Long.hashCode(timeMs);
    }

    @Override
    public final String toString() {
        // The text is the JSON encoding produced by the companion's serializer.
        return JsonFormatHolder.JSON.encodeToString((ModelSerializer) Companion.serializer(), this);
    }
}
