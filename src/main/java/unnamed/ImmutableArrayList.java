/*
 * Read-only list backed by an array of which only the first count slots are used. It gives the
 * base class that array with the bounds 0 and count, and copies those slots out on request.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableListBase {
    /**
     * Shared zero-length instance.
     */
    public static final ImmutableArrayList EMPTY = new ImmutableArrayList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int count;

    public ImmutableArrayList(Object[] elements, int count) {
        super(1);
        this.elements = elements;
        this.count = count;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against count, not against the array's length.
        Checks.checkIndex(index, this.count);
        Object element = this.elements[index];
        // A null slot inside the range throws NullPointerException instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayEnd() {
        return this.count;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final int copyIntoArray(Object[] target) {
        Object[] source = this.elements;
        int length = this.count;
        // Copies count slots into target starting at index 0. Target must hold at least count
        // elements, or arraycopy throws.
        System.arraycopy(source, 0, target, 0, length);
        return length;
    }
}
