/*
 * Three bundle policy choices; PeerConfigMapper converts each one to the same-named
 * PeerConnection.BundlePolicy constant.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BundlePolicy {
    Balanced,
    MaxBundle,
    MaxCompat;

    private static final EnumEntries<BundlePolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BundlePolicy> getEntries() {
        return $ENTRIES;
    }
}
