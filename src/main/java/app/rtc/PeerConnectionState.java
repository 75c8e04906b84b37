/*
 * Overall peer connection states, filled from the WebRTC enum by
 * PeerStateMapper.mapPeerConnectionState, one constant per native value it handles.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PeerConnectionState {
    New,
    Connecting,
    Connected,
    Disconnected,
    Failed,
    Closed;

    private static final EnumEntries<PeerConnectionState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PeerConnectionState> getEntries() {
        return $ENTRIES;
    }
}
