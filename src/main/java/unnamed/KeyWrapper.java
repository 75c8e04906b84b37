/*
 * Wraps a value together with active and pending flags and a ConnectionLifecycle, with equality
 * and hashing taken from the wrapped value alone, so two wrappers of equal values find each other
 * as map or set keys. value must be non-null, because equals and hashCode call its methods
 * directly; only another KeyWrapper can compare equal.
 */
package unnamed;

public final class KeyWrapper {
    public boolean active;
    public boolean pending;
    public final Object value;
    public ConnectionLifecycle subscribers;

    public KeyWrapper(final Object value) {
        this.value = value;
        this.subscribers = new ConnectionLifecycle(3);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && KeyWrapper.class == o.getClass()) {
            final Object value = ((KeyWrapper)o).value;
            return this.value.equals(value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }
}
