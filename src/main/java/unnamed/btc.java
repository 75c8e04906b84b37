/*
 * A collection whose membership test and size come from the map z, while iteration and array
 * filling come from the list A. contains is true only when z.get returns non-null, and iteration
 * starts at index 0.
 */
package unnamed;

import java.util.Iterator;

public final class btc extends dsc {
    public final transient mtc z;
    public final transient htc A;

    public btc(mtc map, htc list) {
        super(0);
        this.z = map;
        A = list;
    }

    @Override
    public final int a(Object[] array) {
        return A.a(array);
    }

    @Override
    public final boolean contains(Object obj) {
        return z.get(obj) != null;
    }

    @Override
    public final Iterator iterator() {
        return A.listIterator(0);
    }

    @Override
    public final int size() {
        return z.A;
    }
}
