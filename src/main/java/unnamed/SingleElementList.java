/*
 * List wrapper that also acts as a single w77: a, d and i are answered by its one element through
 * getSingle, while iteration, equality and hashing use the whole backing ArrayList, so they need
 * exactly one element.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class SingleElementList extends w77 implements Iterable {
    public final ArrayList items = new ArrayList();

    @Override
    public final boolean a() {
        return getSingle().a();
    }

    @Override
    public final int d() {
        return getSingle().d();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof SingleElementList) && ((SingleElementList) obj).items.equals(this.items));
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String i() {
        return getSingle().i();
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }

    public final w77 getSingle() {
        ArrayList arrayList = this.items;
        int size = arrayList.size();
        // Only size 1 yields an element; for size 0 or 2, ErrorReporter receives a message built
        // from that size and null is returned to the caller.
        if (size == 1) {
            return (w77) arrayList.get(0);
        }
        ErrorReporter.report(StringConcat.format(size, "Array must have size 1, but has size "));
        return null;
    }
}
