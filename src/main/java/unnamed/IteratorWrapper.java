/*
 * Pairs an iterator with a size given by the caller; iterator() returns that same instance every
 * time, so all traversals share one position.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorWrapper implements SizedIterable {
    public final int size;
    public final Iterator source;

    public IteratorWrapper(Iterator iterator, int size) {
        super();
        this.size = size;
        this.source = iterator;
    }

    @Override
    public final Iterator iterator() {
        return this.source;
    }
}
