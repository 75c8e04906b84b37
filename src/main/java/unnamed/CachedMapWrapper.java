/*
 * MapBackedStore over a HashMap that adds a public dirty flag, which starts false.
 */
package unnamed;

import java.util.HashMap;

public final class CachedMapWrapper
        extends MapBackedStore {

    public boolean dirty;

    public CachedMapWrapper(HashMap map) {
        super(map);
    }
}
