/*
 * Message type whose default instance is built and handed to rdd.f at class load. j maps request
 * ids to results: 1 gives byte 1, 3 gives an nkd built from the default instance, 4 a fresh
 * instance, 5 an mrd wrapping the default instance, and 6 the default itself. Id 2 and all other
 * ids throw.
 */
package unnamed;

public final class ProtoMessage extends rdd {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField;
    private int count;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        rdd.f(ProtoMessage.class, protoMessage);
    }

    // Dispatches on the message method id.
    @Override
    public final Object j(int what) {
        // Shifts the id down by one. For example, what 4 becomes ordinal 3 and returns a new
        // ProtoMessage, and what 2 becomes ordinal 1, which no branch handles.
        int ordinal = what - 1;
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal != 2) {
            if (ordinal == 3) {
                return new ProtoMessage();
            }
            if (ordinal != 4) {
                if (ordinal == 5) {
                    return DEFAULT_INSTANCE;
                }
                throw null;
            }
            return new mrd(DEFAULT_INSTANCE);
        }
        Object[] objArr = {"", "", u7d.g};
        return new nkd(DEFAULT_INSTANCE, "", objArr);
    }
}
