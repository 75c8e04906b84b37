/*
 * Wraps a SortedArrayMap so that equality, hashing and text all follow the wrapped map; EMPTY
 * wraps a newly built map.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class MapPayload {

    public static final SharedFactory FACTORY = new SharedFactory(11);
    public static final MapPayload EMPTY;

    public final SortedArrayMap value;

    static {
        List list = Collections.EMPTY_LIST;
        SortedArrayMap map = new SortedArrayMap();
        EMPTY = new MapPayload(map);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MapPayload)) return false;
        MapPayload other = (MapPayload) obj;
        // Compares the other payload's map with this one; because the class is final, the
        // instanceof check is enough.
        return other.value.equals(this.value);
    }

    @Override
    public final int hashCode() {
        // Takes the bitwise NOT of the map's hash. Equal payloads still hash equal, and since ~h
        // never equals h, the value always differs from the bare map's hash.
        return ~this.value.hashCode();
    }

    @Override
    public final String toString() {
        return value.toString();
    }

    public MapPayload(SortedArrayMap value) {
        super();
        this.value = value;
    }
}
