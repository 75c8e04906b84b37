/*
 * Signaling states that PeerStateMapper.mapSignalingState produces from the WebRTC enum, one app
 * constant for each native constant it handles.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SignalingState {
    Stable,
    HaveLocalOffer,
    HaveLocalPranswer,
    HaveRemoteOffer,
    HaveRemotePranswer,
    Closed;

    private static final EnumEntries<SignalingState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SignalingState> getEntries() {
        return $ENTRIES;
    }
}
