/*
 * List view of a y2a whose entries are built on each get from adjacent slots of map.z, with size
 * taken from map.A.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class KeyValueEntryList extends qg6 {
    public final y2a map;

    public KeyValueEntryList(y2a map) {
        this.map = map;
    }

    @Override
    public final Object get(int index) {
        int size = this.map.A;
        // Index 2 reads z[4] as key and z[5] as value; a null in either slot raises
        // NullPointerException.
        syd.j(index, size);
        // Keys and values are stored alternately in one array
        return new AbstractMap.SimpleImmutableEntry<>(Objects.requireNonNull(this.map.z[index * 2]), Objects.requireNonNull(this.map.z[(index * 2) + 1]));
    }

    @Override
    public final boolean i() {
        return true;
    }

    @Override
    public final int size() {
        return this.map.A;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
