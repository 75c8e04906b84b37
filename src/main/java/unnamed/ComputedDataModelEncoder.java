/*
 * Singleton Encoder2 implementation for ComputedDataModel. Its static setup builds two
 * unmodifiable single-entry maps from that class to encoder configs numbered 1 and 2, both using
 * the default policy.
 */
package unnamed;

public final class ComputedDataModelEncoder implements Encoder2 {
    /**
     * The only instance. The class is final, so callers share this one.
     */
    public static final ComputedDataModelEncoder INSTANCE = new ComputedDataModelEncoder();

    static {
        Class<ComputedDataModel> cls = ComputedDataModel.class;
        EncodingPolicy defaultPolicy = EncodingPolicy.DEFAULT;
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(cls, new EncoderConfig(1, defaultPolicy)));
        Class<ComputedDataModel> cls2 = ComputedDataModel.class;
        EncodingPolicy defaultPolicy2 = EncodingPolicy.DEFAULT;
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(cls2, new EncoderConfig(2, defaultPolicy2)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
