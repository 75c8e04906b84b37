/*
 * Which ICE candidates may be used; PeerConfigMapper turns each of the four values into the
 * IceTransportsType of the same name.
 */
package app.rtc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IceTransportPolicy {
    None,
    Relay,
    NoHost,
    All;

    private static final EnumEntries<IceTransportPolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IceTransportPolicy> getEntries() {
        return $ENTRIES;
    }
}
