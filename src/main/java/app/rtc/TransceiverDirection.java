/*
 * Transceiver directions SendRecv, SendOnly, RecvOnly, Inactive and Stopped, with getEntries()
 * returning a list built once at class load.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransceiverDirection {
    SendRecv,
    SendOnly,
    RecvOnly,
    Inactive,
    Stopped;

    private static final EnumEntries<TransceiverDirection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TransceiverDirection> getEntries() {
        return $ENTRIES;
    }
}
