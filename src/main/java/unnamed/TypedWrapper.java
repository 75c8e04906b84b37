/*
 * Wraps a VideoFormatInfo and reports the same fixed type constant for every instance.
 */
package unnamed;

public final class TypedWrapper implements TypeProvider {

    public final VideoFormatInfo source;

    public TypedWrapper(VideoFormatInfo source) {
        super();
        this.source = source;
    }

    @Override
    public final int getType() {
        return 1718776947;
    }
}
