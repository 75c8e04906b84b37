/*
 * Six outcome codes, with getEntries returning one list built from values() when the enum loads.
 */
package unnamed;

public enum ResultCode {
    NOT_FOUND,
    TS_NOT_FINISHED,
    TRANSCODE_ERROR,
    OTHERS,
    NVT4S_NOT_FINISHED,
    NETWORK_EXCEPTION;

    private static final EntryList $ENTRIES = EnumEntriesFactory.enumEntries(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
