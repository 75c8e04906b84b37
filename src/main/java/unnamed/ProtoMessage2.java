/*
 * Message with a mode, a level and a byte payload that registers its shared default instance with
 * ProtoMessageBase when the class loads. dispatchMethod answers numbered requests: 1 gives the
 * byte 1, 3 schema info built on the default, 4 a fresh empty message, 5 a DefaultInstanceRequest
 * wrapping the default, 6 the default itself, anything else null.
 */
package unnamed;

public final class ProtoMessage2 extends ProtoMessageBase implements MessageDispatcher {
    private static final ProtoMessage2 DEFAULT_INSTANCE = new ProtoMessage2();
    private int mode;
    private int level;
    private ByteSequence payload = ByteSequence.EMPTY;

    static {
        ProtoMessageBase.register(ProtoMessage2.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatchMethod(int method, ProtoMessageBase settings) {
        switch (method - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
            default:
                return null;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ProtoMessage2();
            case 4:
                return new DefaultInstanceRequest(2, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
