/*
 * Data channel lifecycle states as passed to DataChannelObserver.onStateChange, declared in the
 * order Connecting, Open, Closing, Closed.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DataChannelState {
    Connecting,
    Open,
    Closing,
    Closed;

    private static final EnumEntries<DataChannelState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DataChannelState> getEntries() {
        return $ENTRIES;
    }
}
