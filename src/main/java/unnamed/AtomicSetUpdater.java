/*
 * Atomically updates two fields of a shared state object through field updaters: one method
 * decrements an int counter and returns the new value, the other places a set into a reference
 * field only while that field is still null.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicSetUpdater extends old {
    @Override
    public final int b(pj2 state) {
        return countUpdater.decrementAndGet(state);
    }

    @Override
    public final void a(pj2 state, Set set) {
        // Retries while the compare-and-set fails but the field still reads null; once any set is
        // present, the loop ends and the given set is dropped.
        do {
        } while (!setUpdater.compareAndSet(state, null, set) && setUpdater.get(state) == null);
    }
    public static final AtomicReferenceFieldUpdater setUpdater = AtomicReferenceFieldUpdater.newUpdater(e50.class, Set.class, "");
    public static final AtomicIntegerFieldUpdater countUpdater = AtomicIntegerFieldUpdater.newUpdater(e50.class, "");
}
