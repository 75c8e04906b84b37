/*
 * Holds an optional label and optional start and end times in milliseconds, each of which may be
 * null. The mask constructor keeps an argument only when its bit is set: 1 for the label, 2 for
 * the start and 4 for the end.
 */
package unnamed;

@mka
public final class LabeledTimeRange {
    public static final LabeledTimeRangeCompanion Companion = new LabeledTimeRangeCompanion();
    public final String label;
    public final Long startMillis;
    public final Long endMillis;

    public LabeledTimeRange(String label, Long startMillis, Long endMillis) {
        this.label = label;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    // bits of the mask tell which fields were present
    public LabeledTimeRange(int i, String label, Long startMillis, Long endMillis) {
        // For example, a mask of 5 keeps the label and the end and leaves the start null.
        if ((i & 1) == 0) {
            this.label = null;
        } else {
            this.label = label;
        }
        if ((i & 2) == 0) {
            this.startMillis = null;
        } else {
            this.startMillis = startMillis;
        }
        if ((i & 4) == 0) {
            this.endMillis = null;
        } else {
            this.endMillis = endMillis;
        }
    }
}
