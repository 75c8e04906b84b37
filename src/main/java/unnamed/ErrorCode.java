package unnamed;

/**
 * Each constant carries an explicit int from getValue, so reordering constants changes ordinal but
 * not the code.
 */
public enum ErrorCode {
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

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(ErrorCode.values());
    private final int value;

    private ErrorCode(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
