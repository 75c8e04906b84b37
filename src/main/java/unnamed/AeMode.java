/*
 * Wraps an integer mode value with value-based equality, hashing and text, and ALL lists the seven
 * modes 0 through 6.
 */
package unnamed;

import java.util.List;

public final class AeMode {
    public final int value;

    public AeMode(int value) {
        this.value = value;
    }

    /**
     * Values run 0 through 6 in ascending order, so a new AeMode(3) is equal to the entry at index
     * 3 because equality compares value only.
     */
    public static final List ALL = ListFactory.of(new AeMode(0), new AeMode(1), new AeMode(2), new AeMode(3), new AeMode(4), new AeMode(5), new AeMode(6));

    public final boolean equals(Object o) {
        if (!(o instanceof AeMode)) {
            return false;
        }
        AeMode that = (AeMode) o;
        return this.value == that.value;
    }

    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    public final String toString() {
        return "AeMode(value=" + this.value + ')';
    }
}
