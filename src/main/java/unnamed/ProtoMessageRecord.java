/*
 * Defines a message type with a shared default instance that is registered with the base class in
 * the static initializer. Method m dispatches on the operation code minus one. Code 1 returns the
 * byte 1 and code 3 returns a ydd built from the default instance. Code 4 returns a fresh
 * instance, code 5 returns an mqd wrapping the default, and code 6 returns the default itself. Any
 * other code returns null.
 */
package unnamed;

public final class ProtoMessageRecord extends i8d implements scd {
    private static final ProtoMessageRecord DEFAULT_INSTANCE;
    private int bitFields;
    private long longValue1;
    private long longValue2;
    private long longValue3;
    private String stringValue;

    static {
        ProtoMessageRecord protoMessageRecord = new ProtoMessageRecord();
        DEFAULT_INSTANCE = protoMessageRecord;
        i8d.h(ProtoMessageRecord.class, protoMessageRecord);
    }

    public ProtoMessageRecord() {
        // The string field starts as an empty string rather than null.
        this.stringValue = "";
    }

    // returns the object requested by the operation code
    @Override
    public final Object m(int op, i8d arg) {
        int i = op - 1;
        if (i == 0) {
            return (byte) 1;
        }
        if (i != 2) {
            if (i == 3) {
                return new ProtoMessageRecord();
            }
            if (i == 4) {
                return new mqd(DEFAULT_INSTANCE);
            }
            if (i != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        ProtoMessageRecord protoMessageRecord = DEFAULT_INSTANCE;
        return new ydd(protoMessageRecord, "", new Object[]{"", "", "", "", ""});
    }
}
