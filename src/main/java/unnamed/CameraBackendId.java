/*
 * Wraps a backend id string as a value type whose equality, hash and text form all come from that
 * one string, so instances with equal strings act as the same map key.
 */
package unnamed;

public final class CameraBackendId {
    public final String value;

    public CameraBackendId(String value) {
        this.value = value;
    }

    /**
     * For the string abc this gives CameraBackendId(value=abc).
     */
    public static String toString_impl(String str) {
        return TextFormat.enclose(')', "CameraBackendId(value=", str);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof CameraBackendId) {
            String otherValue = ((CameraBackendId) o).value;
            if (ObjectUtils.areEqual(this.value, otherValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return toString_impl(this.value);
    }
}
