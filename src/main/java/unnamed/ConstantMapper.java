/*
 * Function that ignores its argument and returns the stored int, boxed as an Integer, on every
 * call.
 */
package unnamed;

public final class ConstantMapper implements ValueFunction {
    public final int value;

    public ConstantMapper(final int i) {
        this.value = i;
    }

    @Override
    public final Object apply(final Object o) {
        return value;
    }
}
