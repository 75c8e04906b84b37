/*
 * Encoder registered as an AudioTrackMarker. Its static block builds an unmodifiable one-entry map
 * that ties ComputedDataModel to an EncoderConfig built from 1 and the default policy.
 */
package unnamed;

public final class DataEncoder implements AudioTrackMarker {
    public static final DataEncoder INSTANCE = new DataEncoder();

    @Override
    public final void encode(Object data, Object writer) {
        if (data == null) {
            EncoderContext context = (EncoderContext) writer;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ComputedDataModel> modelClass = ComputedDataModel.class;
        EncodingPolicy policy = EncodingPolicy.DEFAULT;
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(modelClass, new EncoderConfig(1, policy)));
    }

}
