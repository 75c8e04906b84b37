/*
 * Serializable pair of width and height ratios, built either directly or through the mask-checked
 * constructor.
 */
package unnamed;

@Serializable3
public final class FloatPair {
    public final float widthRatio;
    public final float heightRatio;


    public FloatPair(int index, float widthRatio, float heightRatio) {
        // Bits 0 and 1 of index mark widthRatio and heightRatio as present. Both are required, so
        // index 1 (height missing) goes to throwMissingFields.
        if ((3 == (index & 3))) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
            return;
        }

        SerializationUtils.throwMissingFields(index, 3, FloatPairSerializer.INSTANCE.d());
        throw null;
    }


    public FloatPair(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }


    public static final FloatPairCompanion Companion = new FloatPairCompanion();
}
