/*
 * Lists four frame stages in declared order; getEntries returns a list built once from values().
 */
package unnamed;

public enum FrameStage {
    RECEIVE,
    BEFORE_DECODE,
    AFTER_DECODE,
    RENDER;

    private static final EntryList $ENTRIES = EnumEntriesFactory.createEntries(FrameStage.values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
