package unnamed;

public final class ComputedDataModelEncoder implements Encoder2 {
    public static final ComputedDataModelEncoder INSTANCE;

    @Override
    public final void encode(Object value, Object ctx) {
        // encode never returns normally. A null value throws NullPointerException and any other
        // value throws ClassCastException.
        if (value == null) {
            EncoderContext context = (EncoderContext) ctx;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        ComputedDataModelEncoder encoder = new ComputedDataModelEncoder();
        INSTANCE = encoder;
        ProtoRegistry.unmodifiable(ProtoRegistry.propertyMap(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
        ProtoRegistry.unmodifiable(ProtoRegistry.propertyMap(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
    }
}
