/*
 * Value wrapper for a support status int, compared and hashed by value.
 */
package unnamed;

public final class SupportState {
    public final int value;

    public SupportState(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        return object instanceof SupportState && this.value == ((SupportState)object).value;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        // 1 prints SUPPORTED and 2 prints UNSUPPORTED. Every other value, including 0, prints
        // UNKNOWN.
        if (this.value == 1) {
            return "SUPPORTED";
        }
        return this.value == 2 ? "UNSUPPORTED" : "UNKNOWN";
    }
}
