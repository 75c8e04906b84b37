package unnamed;

/**
 * Wire codes are explicit and out of declaration order, so encode with getValue, never the
 * ordinal.
 */
public enum MessageType {
    Error(1),
    CMD(200),
    Data(201),
    StreamingPayloadV2(2000),
    ResultOfRelayLogin(237),
    RelayStartTransferNotify(246),
    RelayStopTransferNotify(247),
    LoginToRelay(274);

    public static EnumEntryList getEntries() {
        return ENTRIES;
    }

    private static final EnumEntryList ENTRIES = EnumEntriesFactory.of(values());

    private final int value;

    private MessageType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
