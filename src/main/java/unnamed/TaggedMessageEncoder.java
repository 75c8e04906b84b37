/*
 * Exposes a single encoder instance whose static block builds ComputedDataModel descriptors with
 * the default policy. encode throws for every input: a null value reaches throw null, which raises
 * NullPointerException, and any other value raises ClassCastException.
 */
package unnamed;

public final class TaggedMessageEncoder implements o39 {
    public static final TaggedMessageEncoder INSTANCE = new TaggedMessageEncoder();

    // Field descriptors for tags 1 to 3; the results are not kept.
    static {
        Class<ComputedDataModel> type1 = ComputedDataModel.class;
        EncodingPolicy policy1 = EncodingPolicy.DEFAULT;
        Descriptors.finish(Descriptors.annotated(type1, new EncoderConfig(1, policy1)));
        Class<ComputedDataModel> type2 = ComputedDataModel.class;
        EncodingPolicy policy2 = EncodingPolicy.DEFAULT;
        Descriptors.finish(Descriptors.annotated(type2, new EncoderConfig(2, policy2)));
        Class<ComputedDataModel> type3 = ComputedDataModel.class;
        EncodingPolicy policy3 = EncodingPolicy.DEFAULT;
        Descriptors.finish(Descriptors.annotated(type3, new EncoderConfig(3, policy3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            p39 encoderContext = (p39) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
