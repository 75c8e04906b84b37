/*
 * Single shared AudioTrackMarker whose encode accepts no value. Loading the class builds five
 * unmodifiable singleton maps keyed by ComputedDataModel.class, holding EncoderConfig numbers 1 to
 * 5 with EncodingPolicy.DEFAULT.
 */
package unnamed;

public final class RvcRegistrar implements AudioTrackMarker {
    public static final RvcRegistrar INSTANCE = new RvcRegistrar();

    static {
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(3, EncodingPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(4, EncodingPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(5, EncodingPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Every call throws. A null value throws NullPointerException after context is cast, and
        // that cast can throw ClassCastException first. Any non-null value throws
        // ClassCastException.
        if (value == null) {
            EncodingContext encodingContext = (EncodingContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
