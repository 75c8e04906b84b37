/*
 * ICE gathering progress, New then Gathering then Complete, which PeerStateMapper derives from the
 * WebRTC gathering state.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IceGatheringState {
    New,
    Gathering,
    Complete;

    private static final EnumEntries<IceGatheringState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IceGatheringState> getEntries() {
        return $ENTRIES;
    }
}
