/*
 * Session description kinds Offer, Pranswer, Answer and Rollback, with getEntries() returning a
 * list built once at class load.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SdpType {
    Offer,
    Pranswer,
    Answer,
    Rollback;

    private static final EnumEntries<SdpType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SdpType> getEntries() {
        return $ENTRIES;
    }
}
