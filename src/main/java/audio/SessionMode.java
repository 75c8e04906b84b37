package audio;

public enum SessionMode {
    Playback,
    PlaybackAndRecord;

    /**
     * Built once from values(), so getEntries returns the same object every call.
     */
    private static final enums.EnumEntries $ENTRIES = enums.EnumEntriesKt.enumEntries(values());

    public static enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private SessionMode() {
    }
}
