/*
 * Whether a track carries audio or video, the value MediaTrack.getKind() reports.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaKind {
    Audio,
    Video;

    private static final EnumEntries<MediaKind> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MediaKind> getEntries() {
        return $ENTRIES;
    }
}
