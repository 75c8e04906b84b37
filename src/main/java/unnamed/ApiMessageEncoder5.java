/*
 * Singleton encoder whose class initializer first creates INSTANCE. It then registers ApiMessage
 * through ProtoRegistry.h and ProtoRegistry.l, with field number 1 under
 * SerializationPolicy.DEFAULT.
 */
package unnamed;

public final class ApiMessageEncoder5 implements o39 {
    public static final ApiMessageEncoder5 INSTANCE;

    static {
        INSTANCE = new ApiMessageEncoder5();
        Class<ApiMessage> messageType = ApiMessage.class;
        SerializationPolicy policy = SerializationPolicy.DEFAULT;
        ProtoRegistry.l(ProtoRegistry.h(messageType, new ProtoField(1, policy)));
    }

    @Override
    public final void encode(Object value, Object context) {
        if(value == null) {
            p39 encoderContext = (p39)context;
            throw null;
        }
        throw new ClassCastException();
    }
}
