/*
 * A read-only list view of an EntryMap's entries, reading key/value pairs straight from its flat
 * array and building each entry on demand.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntryList extends AbstractEntryList {
    public final EntryMap map;

    @Override
    public final Object get(int i) {
        EntryMap entryMap = this.map;
        // Bounds come from the map's entry count, not the array length, which holds two slots per
        // entry.
        IndexChecks.checkIndex(i, entryMap.size);
        Object[] objArr = entryMap.keysAndValues;
        // Entry i sits at slots 2i and 2i + 1; for i = 2 the key is at index 4 and the value at
        // index 5.
        Object obj = objArr[i + i];
        // A null key or value slot throws rather than producing an entry.
        Objects.requireNonNull(obj);
        Object obj2 = objArr[(i * 2) + 1];
        Objects.requireNonNull(obj2);
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    public ImmutableEntryList(EntryMap entryMap) {
        super(0);
        this.map = entryMap;
    }
}
