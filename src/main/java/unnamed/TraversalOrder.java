/*
 * Two traversal directions, top-down and bottom-up, with a list of both that is built once.
 */
package unnamed;

public enum TraversalOrder {
    TOP_DOWN,
    BOTTOM_UP;

    private static final EntryList $ENTRIES = EnumEntriesFactory.create(values());

    
    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
