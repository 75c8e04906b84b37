/*
 * Wraps an integer mode code as a value object: two instances are equal, and hash alike, exactly
 * when their value fields match. ALL holds eight preset instances in the order 0, 1, 6, 5, 2, 3,
 * 8, 7, not in numeric order.
 */
package unnamed;

import java.util.List;

public final class AwbMode {
    public final int value;

    public static final List<AwbMode> ALL = bj2.g(new AwbMode[]{new AwbMode(0), new AwbMode(1), new AwbMode(6), new AwbMode(5), new AwbMode(2), new AwbMode(3), new AwbMode(8), new AwbMode(7)});

    public AwbMode(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return !(other instanceof AwbMode) ? false : this.value == ((AwbMode)other).value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public String toString() {
        return StringFormatting.n("AwbMode(value=", this.value, ')');
    }
}
