/*
 * Lists connection states from New through Closed plus a trailing Count constant, caching its
 * entry list once.
 */
package unnamed;

public enum ConnectionState4 {
    New,
    Checking,
    Connected,
    Completed,
    Failed,
    Disconnected,
    Closed,
    Count;

    private static final EntryList $ENTRIES = EnumEntryLists.of(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
