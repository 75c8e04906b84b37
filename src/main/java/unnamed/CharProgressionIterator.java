/*
 * Walks characters from start toward last in steps of step, returning each as a boxed char.
 * hasMore stays true until the value equal to last has been returned.
 */
package unnamed;

import java.util.Iterator;

public final class CharProgressionIterator implements Iterator, KMappedMarker {
    public final int last;
    public boolean hasMore;
    public int next;
    public final int step;

    public CharProgressionIterator(char start, char last, int step) {
        this.step = step;
        this.last = last;
        boolean equal = false;
        // A positive step needs start <= last, and any other step needs start >= last. For
        // example, start 'c', last 'a', step 1 gives an iterator that is empty from the outset.
        if(step > 0 ? ObjectUtils.compare(start, last) <= 0 : ObjectUtils.compare(start, last) >= 0) {
            equal = true;
        }

        this.hasMore = equal;
        this.next = !this.hasMore ? (int)last : (int)start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        int value = this.next;
        // With start 'a', last 'e' and step 2, calls return a, c, then e, which clears hasMore. A
        // further call goes to throwNoSuchElement.
        if(value == this.last) {
            if(!this.hasMore) {
                JsonErrorHelper.throwNoSuchElement();
                return null;
            }

            this.hasMore = false;
        } else {
            this.next = this.step + value;
        }

        return (char) value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
