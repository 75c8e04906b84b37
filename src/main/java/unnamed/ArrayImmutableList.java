/*
 * Presents the first length slots of a given Object array as a fixed-size list, with EMPTY as a
 * shared zero-length instance. Reads go through get, which checks the index and rejects null
 * elements, and a copies the visible slots into a caller's array.
 */
package unnamed;

import java.util.Objects;

public final class ArrayImmutableList extends iyc {
    public static final ArrayImmutableList EMPTY = new ArrayImmutableList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    /**
     * The array is kept as passed in, so only its first i slots count as contents and changes made
     * to it by the caller show through this list.
     */
    public ArrayImmutableList(Object[] objArr, int i) {
        this.elements = objArr;
        this.length = i;
    }

    @Override // java.util.List
    public final Object get(int i) {
        jtc.g(i, this.length);
        Object obj = this.elements[i];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final Object[] i() {
        return this.elements;
    }

    @Override
    public final int d() {
        return this.length;
    }

    @Override
    public final int e() {
        return 0;
    }

    @Override
    public final boolean h() {
        return false;
    }

    @Override
    public final int size() {
        return this.length;
    }

    /**
     * Copies exactly length elements from index 0 into the target and returns that count; for
     * length 3 elements 0 to 2 are copied and 3 is returned, and a target shorter than length
     * makes arraycopy throw.
     */
    @Override
    public final int a(Object[] objArr) {
        Object[] source = this.elements;
        int i = this.length;
        System.arraycopy(source, 0, objArr, 0, i);
        return i;
    }
}
