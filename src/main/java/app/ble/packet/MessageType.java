/*
 * Enumerates four packet kinds, each carrying a fixed string returned by getValue. The static
 * block builds the EnumEntries list once from values(), and getEntries returns that same list.
 */
package app.ble.packet;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageType {
    Req("req"),
    Ack(""),
    Event("event"),
    Status("status");

    private static final EnumEntries $ENTRIES;
    private final String value;

    private MessageType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    static {
        MessageType[] values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }
}
