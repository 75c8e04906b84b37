/*
 * Lists four peer states; $ENTRIES caches an entries list built from values() once, at class load.
 */
package unnamed;

public enum PeerState {

    None,
    Progress,
    PeerOffline,
    PeerOnline;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
