/*
 * Exposes one shared AudioTrackMarker through INSTANCE. Static setup builds three unmodifiable
 * singleton maps that tie ApiMessage to provider entries numbered 1, 2 and 3 under the default
 * serialization policy.
 */
package unnamed;

public final class ApiMessageEncoderRegistrar implements AudioTrackMarker {
    public static final ApiMessageEncoderRegistrar INSTANCE;

    static {
        ApiMessageEncoderRegistrar apiMessageEncoderRegistrar = new ApiMessageEncoderRegistrar();
        INSTANCE = apiMessageEncoderRegistrar;
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
    }

    /**
     * Never returns normally: a null first argument reaches throw null, which raises
     * NullPointerException, and any other value raises ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext encoderContext = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
