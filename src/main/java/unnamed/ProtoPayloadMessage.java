/*
 * A message type whose behaviour dispatch selects by an integer code. One shared default instance
 * is registered with ProtoMessageBase when the class loads, and valueCase_ starts at 0.
 */
package unnamed;

public final class ProtoPayloadMessage extends ProtoMessageBase implements MessageDispatcher {
    private static final ProtoPayloadMessage DEFAULT_INSTANCE = new ProtoPayloadMessage();
    // Value and case of the message's oneof field
    private Object value_;
    private int valueCase_ = 0;

    static {
        ProtoMessageBase.registerDefaultInstance(ProtoPayloadMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int methodToInvoke, ProtoMessageBase protoMessageBase) {
        // Codes are shifted down by one. Code 4 returns a fresh instance, 5 a wrapper around the
        // default, 6 the default itself, 1 the byte 1, and 3 a RawMessageInfo listing the three
        // payload classes; any other code returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", FirstPayloadMessage.class, SecondPayloadMessage.class, ThirdPayloadMessage.class};
                ProtoPayloadMessage protoPayloadMessage = DEFAULT_INSTANCE;
                return new RawMessageInfo(protoPayloadMessage, "", objects);
            case 3:
                return new ProtoPayloadMessage();
            case 4:
                return new ProtoMessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
