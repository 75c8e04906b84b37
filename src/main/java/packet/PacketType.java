/*
 * Maps each packet kind to a fixed integer code stored in value, and getEntries exposes all
 * constants as a Kotlin EnumEntries list.
 */
package packet;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PacketType {
    Error(1),
    CMD(200),
    Data(201),
    StreamingPayloadV2(2000),
    ResultOfRelayLogin(237),
    RelayStartTransferNotify(246),
    RelayStopTransferNotify(247),
    LoginToRelay(274);

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    /**
     * Built once from values() when the enum class initializes.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    private PacketType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
