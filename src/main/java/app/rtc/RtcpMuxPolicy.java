/*
 * Two RTCP multiplexing options, Negotiate and Require, converted by PeerConfigMapper to the
 * matching PeerConnection.RtcpMuxPolicy.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RtcpMuxPolicy {
    Negotiate,
    Require;

    private static final EnumEntries<RtcpMuxPolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RtcpMuxPolicy> getEntries() {
        return $ENTRIES;
    }
}
