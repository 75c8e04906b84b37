/*
 * Serializable model with three nullable Long fields, start, end and interval. The masked
 * constructor keeps an argument only when its bit is set (1 start, 2 end, 4 interval) and sets the
 * rest to null; for example mask 5 keeps start and interval and drops end. toString renders the
 * instance as JSON through the companion's serializer.
 */
package unnamed;

@SerializableModel
public final class TimeRange {
    public static final TimeRangeCompanion Companion = new TimeRangeCompanion();
    public final Long start;
    public final Long end;
    public final Long interval;

    public TimeRange(int i, Long start, Long end, Long interval) {
        if ((i & 1) == 0) {
            this.start = null;
        } else {
            this.start = start;
        }
        if ((i & 2) == 0) {
            this.end = null;
        } else {
            this.end = end;
        }
        if ((i & 4) == 0) {
            // The early return skips the interval assignment below, so a clear bit 4 always leaves
            // interval null.
            this.interval = null;
            return;
        }
        this.interval = interval;
    }

    @Override
    public final String toString() {
        JsonFormat jsonFormat = JsonFormat.INSTANCE;
        // The text form is the JSON encoding, not a field list, so it follows the serializer's
        // rules for which fields are written.
        return jsonFormat.encodeToString((Serializer) Companion.serializer(), this);
    }

    public TimeRange(Long start, Long end, Long interval) {
        this.start = start;
        this.end = end;
        this.interval = interval;
    }
}
