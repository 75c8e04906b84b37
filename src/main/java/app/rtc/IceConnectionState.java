/*
 * ICE connection states that PeerStateMapper produces from the WebRTC enum; its mapping covers the
 * first seven constants and never returns Count.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IceConnectionState {
    New,
    Checking,
    Connected,
    Completed,
    Failed,
    Disconnected,
    Closed,
    Count;

    private static final EnumEntries<IceConnectionState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IceConnectionState> getEntries() {
        return $ENTRIES;
    }
}
