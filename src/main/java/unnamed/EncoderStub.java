/*
 * Singleton encoder for AudioTrackMarker whose encode never completes normally. A null value
 * reaches throw null, which the JVM raises as NullPointerException, and any non-null value raises
 * ClassCastException.
 */
package unnamed;

public final class EncoderStub implements AudioTrackMarker {
    public static final EncoderStub INSTANCE = new EncoderStub();

    // Field descriptors for tags 1 to 3; the built values are not kept
    static {
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ProtoField.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ProtoField.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ProtoField.class, new EncoderConfig(3, EncodingPolicy.DEFAULT)));
    }

    @Override
    public void encode(Object value, Object context) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
