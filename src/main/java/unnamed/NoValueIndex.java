/*
 * Provides a shared NO_INDEX instance built with -1 through IndexValue.
 */
package unnamed;

public final class NoValueIndex extends IndexValue {
    public static final NoValueIndex NO_INDEX = new NoValueIndex(-1);

    public NoValueIndex(int i) {
        super(i);
    }
}
