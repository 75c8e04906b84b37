/*
 * Whether ICE candidates are gathered once or continually; PeerConfigMapper maps each onto
 * PeerConnection.ContinualGatheringPolicy.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContinualGatheringPolicy {
    GatherOnce,
    GatherContinually;

    private static final EnumEntries<ContinualGatheringPolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ContinualGatheringPolicy> getEntries() {
        return $ENTRIES;
    }
}
