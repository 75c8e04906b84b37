/*
 * Single shared Encoder2 whose encode never returns normally: a null value reaches throw null,
 * which raises NullPointerException, and any other value raises ClassCastException. The static
 * block runs once at class load, building one single-entry map from ApiMessage.class to a
 * ProviderEntry for each number 1 through 6 with SerializationPolicy.DEFAULT and passing each
 * through wrapUnmodifiable.
 */
package unnamed;

public final class ProtoExtensionRegistry implements Encoder2 {
    public static final ProtoExtensionRegistry INSTANCE = new ProtoExtensionRegistry();

    static {
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(4, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(5, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(6, SerializationPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object object2) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) object2;
            throw null;
        }
        throw new ClassCastException();
    }

}
