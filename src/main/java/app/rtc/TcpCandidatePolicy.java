/*
 * Whether TCP ICE candidates are enabled or disabled; PeerConfigMapper maps it onto
 * PeerConnection.TcpCandidatePolicy.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TcpCandidatePolicy {
    Enabled,
    Disabled;

    private static final EnumEntries<TcpCandidatePolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TcpCandidatePolicy> getEntries() {
        return $ENTRIES;
    }
}
