/*
 * Two TLS certificate checking modes; TlsCertPolicyMapper turns each into the matching
 * PeerConnection.TlsCertPolicy constant.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TlsCertPolicy {
    TlsCertPolicySecure,
    TlsCertPolicyInsecureNoCheck;

    private static final EnumEntries<TlsCertPolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TlsCertPolicy> getEntries() {
        return $ENTRIES;
    }
}
