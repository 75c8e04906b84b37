/*
 * Presents one bucket of a SortedArrayMap's entryArray as a Set. A bucket spans offsets[index] up
 * to offsets[index + 1], and index -1 gives a view that starts at position 0 and ends at
 * offsets[0]. Membership is a binary search over that slice, size is the width of the slice, and
 * iteration is handed to BucketKeySetIterator starting at 0.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class BucketKeySet extends AbstractSet
{
    public final SortedArrayMap outer;
    public final int index;
    
    public BucketKeySet(final SortedArrayMap outer, final int index) {
        this.outer = outer;
        this.index = index;
    }
    
    public int getEnd() {
        return this.outer.offsets[this.index + 1];
    }
    
    public int getStart() {
        final int index = this.index;
        int n = 0;
        if (index != -1) {
            n = this.outer.offsets[index];
        }
        return n;
    }
    
    @Override
    public boolean contains(final Object o) {
        final int start = this.getStart();
        final int end = this.getEnd();
        // The -1 view is searched with SIZE_HINT and every other bucket with Payload2.FACTORY;
        // binarySearch only finds o if the slice is ordered by that same comparator.
        final Comparator comparator = (this.index == -1) ? SortedArrayMap.SIZE_HINT : Payload2.FACTORY;
        return Arrays.binarySearch(this.outer.entryArray, start, end, o, comparator) >= 0;
    }
    
    @Override
    public Iterator iterator() {
        return new BucketKeySetIterator(this, 0);
    }
    
    @Override
    public int size() {
        return this.getEnd() - this.getStart();
    }
}
