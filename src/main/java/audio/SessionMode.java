/*
 * Two session modes, Playback and PlaybackAndRecord; getEntries returns one EnumEntries list built
 * once from values().
 */
package audio;

public enum SessionMode {
    Playback,
    PlaybackAndRecord;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private SessionMode() {
    }
}
