/*
 * Holds a list of items and an insertion-ordered set of unique items.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;

public final class ItemSet {
    public List items;
    public final LinkedHashSet uniqueItems = new LinkedHashSet();
}
