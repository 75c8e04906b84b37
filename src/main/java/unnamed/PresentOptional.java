/*
 * Optional variant that always holds a value: get and orNull both return it, isPresent is always
 * true, and equality, hash and text all come from the wrapped value.
 */
package unnamed;

public final class PresentOptional extends OptionalValue {
    public final Object value;

    public PresentOptional(Object value) {
        this.value = value;
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final Object orNull() {
        return value;
    }

    @Override
    public final boolean equals(Object o) {
        // Only another PresentOptional can be equal, and only when the two values are equal.
        if (o instanceof PresentOptional) {
            PresentOptional other = (PresentOptional) o;
            return value.equals(other.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The fixed offset is added to the value's own hash, so the result is not the same as the
        // bare value's hash.
        return value.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        return "Optional.of(" + value + ")";
    }
}
