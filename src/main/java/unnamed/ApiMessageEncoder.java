/*
 * Encoder whose encode never returns normally: a null value throws through throw null, and any
 * other value throws ClassCastException. Class loading builds three single-entry ApiMessage maps.
 */
package unnamed;

public final class ApiMessageEncoder implements AudioTrackMarker {
    public static final ApiMessageEncoder INSTANCE = new ApiMessageEncoder();

    @Override // unnamed.AudioTrackMarker
    public final void encode(Object value, Object context) {
        // The context cast runs before the throw, so a context of the wrong type fails first with
        // ClassCastException.
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Each map pairs ApiMessage with a ProviderEntry numbered 1, 2 or 3 under the default
        // policy, wrapped as unmodifiable.
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
    }
}
