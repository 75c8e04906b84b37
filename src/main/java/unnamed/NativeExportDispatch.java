/*
 * Immutable value that pairs a listener with a map snapshot. Equality, hashing and text are all
 * built from both fields.
 */
package unnamed;

import java.util.Map;

public final class NativeExportDispatch {
    public final Action2 listener;
    public final Map snapshot;

    /**
     * Both arguments must be non-null, which hashCode relies on. The map reference is stored as
     * given.
     */
    public NativeExportDispatch(Listener2 action, Map map) {
        if (action == null) throw new NullPointerException();
        if (map == null) throw new NullPointerException();
        this.listener = action;
        this.snapshot = map;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NativeExportDispatch)) {
            return false;
        }
        NativeExportDispatch nativeExportDispatch = (NativeExportDispatch)object;
        if (!mn6.b(this.listener, nativeExportDispatch.listener)) {
            return false;
        }
        return mn6.b(this.snapshot, nativeExportDispatch.snapshot);
    }

    @Override
    public final int hashCode() {
        Action2 action = this.listener;
        int n = action.hashCode();
        // Computes the listener hash times 31 plus the map hash. A listener hash of 3 and a map
        // hash of 5 give 98.
        return n * 31 + this.snapshot.hashCode();
    }

    @Override
    public final String toString() {
        return "NativeExportDispatch(listener=" + (Object)this.listener + ", snapshot=" + this.snapshot + ")";
    }
}
