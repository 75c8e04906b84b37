/*
 * Holds an immutable weight with start and end times in milliseconds; instances compare field by
 * field and print as JSON through the companion's serializer.
 */
package unnamed;

@Serializable
public final class RangedValue {

    public final double weight;
    public final long startMillis;
    public final long endMillis;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RangedValue)) {
            return false;
        }

        RangedValue that = (RangedValue) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.weight, that.weight) != 0) {
            return false;
        }

        if (this.startMillis != that.startMillis) {
            return false;
        }

        return this.endMillis == that.endMillis;
    }

    @Override
    public int hashCode() {
        int weightHash = Double.hashCode(this.weight);
        int hashCode = 31 * weightHash;
        // Folds startMillis into the running hash through Log2.a, then adds the hash of endMillis.
        int startHash = Log2.a(hashCode, 31, this.startMillis);
        long endMillis = this.endMillis;
        return Long.hashCode(endMillis) + startHash;
    }

    @Override
    public String toString() {
        JsonFormat jsonFormat = JsonFormat.d;
        jsonFormat.getClass();
        KSerializer serializer = (KSerializer) Companion.serializer();
        // Encodes this object with JsonFormat.d, using the companion's serializer.
        String json = jsonFormat.d(serializer, this);
        return json;
    }

    public RangedValue(int flags, double weight, long startMillis, long endMillis) {
        // All three low bits must be set, one per field. For example, flags 5 gives 5 ^ 7 = 2,
        // which means field 1 was absent, and that case goes to MissingFieldErrors.d.
        boolean match = ((flags & 0b111) ^ 0b111) != 0;
        if (match) {
            MissingFieldErrors.d(flags, 0b111, AVResamplerConfigSerializer.a.d());
            throw null;
        } else {
            this.weight = weight;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }
    }

    public static final SnapshotSerializerProvider Companion = new SnapshotSerializerProvider();
}
