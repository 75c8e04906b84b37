/*
 * A single shared encoder for ComputedDataModel. Its static block creates INSTANCE and then passes
 * fields 1 and 2, under the default policy, to ProtoRegistry; its encode always throws.
 */
package unnamed;

public final class ComputedDataModelEncoder2 implements Encoder2 {
    public static final ComputedDataModelEncoder2 INSTANCE;

    @Override
    public final void encode(Object value, Object ctx) {
        // encode never returns normally. A null value throws NullPointerException and any other
        // value throws ClassCastException.
        if (value == null) {
            // A null value still casts the context first, so a wrong context type gives
            // ClassCastException rather than NullPointerException.
            EncoderContext context = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        ComputedDataModelEncoder2 encoder = new ComputedDataModelEncoder2();
        INSTANCE = encoder;
        ProtoRegistry.unmodifiable(ProtoRegistry.propertyMap(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
        ProtoRegistry.unmodifiable(ProtoRegistry.propertyMap(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
    }
}
