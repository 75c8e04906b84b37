/*
 * Error codes for the streaming protocol. Each constant carries a fixed integer code, 0 through 9
 * in declaration order, which getValue returns.
 */
package streaming;

public enum ProtocolErrorCode {
    Unknown(0),
    TokenInvalid(1),
    ReplayFileNotFound(2),
    CodecError(3),
    SessionLimitExcess(4),
    AlreadyLogin(5),
    LoginBadRequest(6),
    LoginSessionClosed(7),
    ThreeMinutesTimeout(8),
    CameraLostConnection(9);

    /**
     * Built once from values() when the class loads, so getEntries hands back the same list object
     * on every call.
     */
    private static final kotlin.enums.EnumEntries<ProtocolErrorCode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int value;

    private ProtocolErrorCode(int value) {
        this.value = value;
    }

    public static kotlin.enums.EnumEntries<ProtocolErrorCode> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
