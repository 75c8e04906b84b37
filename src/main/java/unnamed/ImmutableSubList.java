/*
 * View of a window of a parent immutable list, given by an offset and a length into that parent.
 * Nothing is copied: element reads, index bounds and the backing array all resolve through the
 * parent.
 */
package unnamed;

public final class ImmutableSubList extends ImmutableCollectionBase {

    public final transient int length;
    public final transient int offset;
    public final ImmutableCollectionBase parentList;

    public ImmutableSubList(ImmutableCollectionBase original, int fromIndex, int length) {
        super(0);
        this.parentList = original;
        this.offset = fromIndex;
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final int getStartIndex() {
        return this.parentList.getStartIndex() + this.offset;
    }

    @Override
    public final int getEndIndex() {
        // Example: a parent start of 2, an offset of 3 and a length of 4 give the indices 5 up to
        // 9, with 9 itself excluded.
        return this.parentList.getStartIndex() + this.offset + this.length;
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, this.length);
        return this.parentList.get(index + this.offset);
    }

    @Override
    public final ImmutableCollectionBase subList(int fromIndex, int toIndex) {
        Checks.checkRange(fromIndex, toIndex, this.length);
        int offset = this.offset;
        // Bounds are checked against this view's length and then shifted into parent coordinates,
        // so the new view is taken directly from the parent.
        fromIndex += offset;
        toIndex += offset;
        return this.parentList.subList(fromIndex, toIndex);
    }

    @Override
    public final Object[] internalArray() {
        return this.parentList.internalArray();
    }
}
