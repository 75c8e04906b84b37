/*
 * Immutable pair of an int and a flag, with equality based on both fields.
 */
package unnamed;

public final class ValueFlagPair {
    public final int value;
    public final boolean enabled;

    public ValueFlagPair(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object != null) {
                // Requires the exact runtime class, then compares both fields.
                if (ValueFlagPair.class.equals(object.getClass())) {
                    ValueFlagPair valueFlagPair = (ValueFlagPair)object;
                    if (this.value != valueFlagPair.value) return false;
                    if (this.enabled != valueFlagPair.enabled) return false;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes value times 31, plus 1 when enabled. (4, true) hashes to 125 and (4, false) to
        // 124.
        return this.value * 31 + (this.enabled ? 1 : 0);
    }
}
