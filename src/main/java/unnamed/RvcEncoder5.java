/*
 * Singleton encoder whose encode always ends in an exception: NullPointerException for a null
 * value and ClassCastException otherwise. Its static block builds a one-entry map from
 * ComputedDataModel to EncoderConfig(1, DEFAULT) and wraps it as unmodifiable.
 */
package unnamed;

public final class RvcEncoder5 implements AudioTrackMarker {
    public static final RvcEncoder5 INSTANCE = new RvcEncoder5();

    @Override
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            EncoderContext ctx = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ComputedDataModel> clazz = ComputedDataModel.class;
        EncodingPolicy policy = EncodingPolicy.DEFAULT;
        EncoderConfig config = new EncoderConfig(1, policy);
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(clazz, config));
    }
}
