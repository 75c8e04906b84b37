/*
 * Holds an optional lower and upper Integer bound, with value equality and a text form produced
 * through its Companion serializer.
 */
package unnamed;

@mka
public final class IntRange {
    public static final SerializerProvider8 Companion = new SerializerProvider8();
    public Integer lowerBound;
    public Integer upperBound;

    public IntRange(int seen, Integer lower, Integer upper) {
        // Bit 1 keeps lower and bit 2 keeps upper. For example, seen = 2 sets lower to null even
        // if a value was passed.
        if ((seen & 1) == 0) {
            lower = null;
        }
        if ((seen & 2) == 0) {
            upper = null;
        }
        this.lowerBound = lower;
        this.upperBound = upper;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof IntRange)) {
            return false;
        }
        IntRange intRange = (IntRange) other;
        return mn6.b(intRange.upperBound, this.upperBound) && mn6.b(intRange.lowerBound, this.lowerBound);
    }

    public final int hashCode() {
        Integer lower = this.lowerBound;
        // Null counts as 0, so bounds (2, 3) hash to 2 * 31 + 3 = 65.
        int result = (lower != null ? lower.intValue() : 0) * 31;
        Integer upper = this.upperBound;
        return result + (upper != null ? upper.intValue() : 0);
    }

    public final String toString() {
        z67 json = z67.d;
        json.getClass();
        return json.d((xa7) Companion.serializer(), this);
    }

    public IntRange() {
    }
}
