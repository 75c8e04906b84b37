/*
 * Presents size elements of another ImmutableSequence starting at fromIndex. It shares the
 * delegate's backing array and shifts array bounds and indices by fromIndex.
 */
package unnamed;

public final class OffsetListView extends ImmutableSequence {
    public final ImmutableSequence delegate;
    public final transient int fromIndex;
    public final transient int size;

    public OffsetListView(ImmutableSequence immutableSequence, int fromIndex, int size) {
        this.delegate = immutableSequence;
        this.fromIndex = fromIndex;
        this.size = size;
    }

    @Override
    public final int arrayEnd() {
        return this.delegate.arrayStart() + this.fromIndex + this.size;
    }

    @Override
    public final int arrayStart() {
        return this.delegate.arrayStart() + this.fromIndex;
    }

    @Override
    public final Object[] internalArray() {
        return this.delegate.internalArray();
    }

    @Override
    public final Object get(int index) {
        // The index is checked against this view's size before shifting: with fromIndex 2 and size
        // 3, get(1) reads delegate element 3 and get(3) fails.
        IndexChecks.checkIndex(index, this.size);
        return this.delegate.get(index + this.fromIndex);
    }

    @Override
    public final ImmutableSequence subList(int fromIndex, int toIndex) {
        // After the range check, the sublist is taken straight from the delegate with both bounds
        // shifted, so views never stack on views.
        IndexChecks.checkRange(fromIndex, toIndex, this.size);
        ImmutableSequence immutableSequence = this.delegate;
        int offset = this.fromIndex;
        return immutableSequence.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
