/*
 * Singleton AudioTrackMarker. Its static block builds ten unmodifiable single-entry maps, each
 * pairing ApiMessage.class with a ProviderEntry numbered 1 to 10 under the default policy. Its
 * encode ends in an exception on every call.
 */
package unnamed;

public final class JrcEncoderRegistry implements AudioTrackMarker {
    public static final JrcEncoderRegistry INSTANCE = new JrcEncoderRegistry();

    static {
        // Each statement builds its own map, and the ten entries differ only in their number.
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(4, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(5, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(6, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(7, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(8, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(9, SerializationPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMap(ApiMessage.class, new ProviderEntry(10, SerializationPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object rawContext) {
        // Rejects null as well as any non-null value.
        if (value == null) {
            // The cast runs before the throw: a non-null context of another type raises
            // ClassCastException here, and otherwise throw null raises NullPointerException.
            EncoderContext context = (EncoderContext) rawContext;
            throw null;
        }
        // Any non-null value ends here, whatever its type or the context.
        throw new ClassCastException();
    }
}
