/*
 * An immutable width and height pair where each side is a non-negative size or -1. UNSPECIFIED
 * holds -1 for both sides. Two sizes are equal when both sides match, and toString prints them as
 * width, "x", height.
 */
package unnamed;

public final class Size2 {
    public static final Size2 UNSPECIFIED = new Size2(-1, -1);
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        // -1 is the only negative value allowed. For example, (-1, 0) passes the check but (-2, 5)
        // fails it.
        Checks.checkArgument((width == -1 || width >= 0) && (height == -1 || height >= 0));
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size2) {
            Size2 other = (Size2) obj;
            if (this.width == other.width && this.height == other.height) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int w = this.width;
        // Width is rotated by 16 bits before the XOR, so swapped sizes usually hash apart. For
        // example, 1x2 gives 65536^2 = 65538, while 2x1 gives 131072^1 = 131073.
        return this.height ^ ((w << 16) | (w >>> 16));
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }

    static {
        new Size2(0, 0);
        TimeUtils.keyFor(0);
        TimeUtils.keyFor(1);
    }
}
