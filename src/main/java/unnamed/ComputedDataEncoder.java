package unnamed;

public final class ComputedDataEncoder implements AudioTrackMarker {
    public static final ComputedDataEncoder INSTANCE = new ComputedDataEncoder();

    // No instance of the encoded type exists, so every call fails.
    @Override // unnamed.AudioTrackMarker
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            // throw null raises NullPointerException, so a null object fails as well. The context
            // cast above can throw ClassCastException first.
            throw null;
        }
        // Any non-null object fails with ClassCastException.
        throw new ClassCastException();
    }

    // Builds the descriptors for field tags 1 and 2; the results are not kept.
    static {
        Class<ComputedDataModel> firstClass = ComputedDataModel.class;
        EncodingPolicy firstEncoding = EncodingPolicy.DEFAULT;
        Descriptors.build(Descriptors.describe(firstClass, new FieldTag(1, firstEncoding)));
        Class<ComputedDataModel> secondClass = ComputedDataModel.class;
        EncodingPolicy secondEncoding = EncodingPolicy.DEFAULT;
        Descriptors.build(Descriptors.describe(secondClass, new FieldTag(2, secondEncoding)));
    }
}
