/*
 * Serializable telemetry record of a timestamp, duration, ratio, count and item list, with value
 * equality and JSON output from toString. The mask constructor fills each absent field with a zero
 * or empty default. childSerializers supplies the lazily built list serializer for the items
 * element.
 */
package unnamed;

import java.util.List;

@Serializable
public final class TelemetrySnapshot {
    public static final TelemetrySnapshotCompanion Companion = new TelemetrySnapshotCompanion();
    public static final Lazy[] childSerializers;
    public final long timestampMs;
    public final long durationMs;
    public final double ratio;
    public final long count;
    public final List items;

    static {
        // Only slot 4, the items list, gets a serializer; slots 0 to 3 stay null.
        Lazy[] lazyArr = new Lazy[5];
        lazyArr[4] = LazyFactory2.lazy(LazyMode.PUBLICATION, new ListSerializerFactory(24));
        childSerializers = lazyArr;
    }

    /**
     * Bits 1, 2, 4, 8 and 16 of i mark timestampMs, durationMs, ratio, count and items as present.
     * For example, i = 5 keeps timestampMs and ratio, leaves durationMs and count at 0, and sets
     * items to the empty list.
     */
    public TelemetrySnapshot(int i, long timestampMs, long durationMs, double ratio, long count, List items) {
        if ((i & 1) == 0) {
            this.timestampMs = 0;
        } else {
            this.timestampMs = timestampMs;
        }
        if ((i & 2) == 0) {
            this.durationMs = 0;
        } else {
            this.durationMs = durationMs;
        }
        if ((i & 4) == 0) {
            this.ratio = 0.0d;
        } else {
            this.ratio = ratio;
        }
        if ((i & 8) == 0) {
            this.count = 0;
        } else {
            this.count = count;
        }
        if ((i & 16) == 0) {
            this.items = EmptyList.INSTANCE;
        } else {
            this.items = items;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelemetrySnapshot)) {
            return false;
        }
        TelemetrySnapshot telemetrySnapshot = (TelemetrySnapshot) obj;
        if (this.timestampMs != telemetrySnapshot.timestampMs) {
            return false;
        }
        if (this.durationMs != telemetrySnapshot.durationMs) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.ratio, telemetrySnapshot.ratio) != 0) {
            return false;
        }
        if (this.count != telemetrySnapshot.count) {
            return false;
        }
        return ObjectUtils.equal(this.items, telemetrySnapshot.items);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares.
        return this.items.hashCode() + Log2.combine((Double.hashCode(this.ratio) + Log2.combine(Long.hashCode(this.timestampMs) * 31, 31, this.durationMs)) * 31, 31, this.count);
    }

    @Override
    public String toString() {
        JsonFormat jsonFormatHelper = JsonFormatHolder.DEFAULT;
        jsonFormatHelper.getClass();
        return jsonFormatHelper.encodeToString((KSerializer) Companion.serializer(), this);
    }
}
