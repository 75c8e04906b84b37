package unnamed;

public final class ApiMessageEncoder implements AudioTrackMarker {
    public static final ApiMessageEncoder INSTANCE = new ApiMessageEncoder();

    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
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
