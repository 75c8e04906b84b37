/*
 * Singleton AudioTrackMarker built like JrcEncoderRegistry, except that its static block creates
 * seven single-entry maps, numbered 1 to 7; its encode likewise throws on every call.
 */
package unnamed;

public final class JrcEncoderRegistryLegacy implements AudioTrackMarker {
    public static final JrcEncoderRegistryLegacy INSTANCE = new JrcEncoderRegistryLegacy();

    static {
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(4, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(5, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(6, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(7, SerializationPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object rawContext) {
        // Rejects null as well as any non-null value.
        if (value == null) {
            // For a null value the context is cast first, so a non-null context of the wrong type
            // gives ClassCastException; otherwise throw null gives NullPointerException.
            EncoderContext context = (EncoderContext) rawContext;
            throw null;
        }
        // Non-null values of any type end here.
        throw new ClassCastException();
    }
}
