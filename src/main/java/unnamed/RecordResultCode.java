/*
 * Gives each constant a fixed integer code, read through getCode. Codes run 0 to 5 and then jump
 * to 8 for Interrupted, so the code does not equal the ordinal, which is 6 there.
 */
package unnamed;

public enum RecordResultCode {
    OK(0),
    Failure(1),
    NoPermission(2),
    DeviceBusy(3),
    RecordFailure(4),
    EncodeFailure(5),
    Interrupted(8);

    private final int code;

    RecordResultCode(int i) {
        this.code = i;
    }
    
    public final int getCode() {
        return this.code;
    }

    private static final hi4 ENTRIES = o7e.a(values());

    public static hi4 getEntries() {
        return ENTRIES;
    }

    static {
        Companion = new RecordResultCodeCompanion();
    }
    public static final RecordResultCodeCompanion Companion;
}
