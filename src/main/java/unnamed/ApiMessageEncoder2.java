/*
 * A stateless encoder for ApiMessage. Loading the class passes six ApiMessage entries to
 * ProtoRegistry, with tags 1 to 6 under the default policy. Its encode never returns: a null value
 * ends in a NullPointerException and any other value in a ClassCastException.
 */
package unnamed;

public final class ApiMessageEncoder2 implements AudioTrackMarker {
    public static final ApiMessageEncoder2 INSTANCE = new ApiMessageEncoder2();

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            // The context is cast before the throw, so a context of the wrong type fails first
            // with ClassCastException.
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(4, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(5, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(6, SerializationPolicy.DEFAULT)));
    }
}
