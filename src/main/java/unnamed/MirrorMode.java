/*
 * Wraps a single int as a typed value, and bases equality, hash and the MirrorMode(value=N) text
 * on that int alone.
 */
package unnamed;

public final class MirrorMode {
    public final int value;

    public MirrorMode(int value) {
        this.value = value;
    }

    /**
     * Static so the text can be built from a raw int without a wrapper instance; for example, 3
     * gives MirrorMode(value=3).
     */
    public static String toStringImpl(int value) {
        return StringFormat.format("MirrorMode(value=", value, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MirrorMode) {
            int other = ((MirrorMode) obj).value;
            if (this.value == other) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return toStringImpl(this.value);
    }
}
