/*
 * Enumerates three modes, each with a fixed raw int (AUTO 0, NONE 1, UNKNOWN 2); getEntries
 * returns an entry list built once from values() when the class loads.
 */
package unnamed;

public enum ModeType {
    AUTO(0),
    NONE(1),
    UNKNOWN(2);

    public static final ModeTypeCompanion Companion = new ModeTypeCompanion();

    private static final EntryList $ENTRIES = EnumEntriesFactory.fromValues(values());

    private final int raw;

    ModeType(int raw) {
        this.raw = raw;
    }

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
