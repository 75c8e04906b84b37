/*
 * A stateless encoder tied to ApiMessage. Loading the class hands tags 1 to 4 to ProtoRegistry,
 * and encode always throws: NullPointerException for a null value and ClassCastException
 * otherwise.
 */
package unnamed;

public final class ApiMessageEncoder4 implements AudioTrackMarker {
    public static final ApiMessageEncoder4 INSTANCE = new ApiMessageEncoder4();

    // Builds the field descriptors for tags 1 to 4; the results are not kept.
    static {
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(4, SerializationPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object ctx) {
        if (obj == null) {
            // With a null value the context is still cast first, so a context that is not an
            // EncoderContext raises ClassCastException instead.
            EncoderContext context = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }
}
