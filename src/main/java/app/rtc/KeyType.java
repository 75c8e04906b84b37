/*
 * Key algorithm choice, RSA or ECDSA, mapped one-to-one onto PeerConnection.KeyType by
 * PeerConfigMapper.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KeyType {
    RSA,
    ECDSA;

    private static final EnumEntries<KeyType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KeyType> getEntries() {
        return $ENTRIES;
    }
}
