/*
 * Every forward call becomes a backward move on the delegate, and every backward call a forward
 * one. lastMoved records whether an element has been returned since the last remove or add, and
 * set and remove check it before touching the delegate. Index queries pass the delegate's index
 * through the mapper's a method.
 */
package unnamed;

import java.util.ListIterator;

/**
 * Walks the wrapped iterator backwards, mapping its indexes through the owning list.
 */
public final class MappedListIterator implements ListIterator {

    public final ListIterator delegate;
    public final ReversedListView mapper;
    public boolean lastMoved;

    public MappedListIterator(ReversedListView mapper, ListIterator delegate) {
        this.delegate = delegate;
        this.mapper = mapper;
    }

    @Override
    public final boolean hasNext() {
        boolean flag = delegate.hasPrevious();
        return flag;
    }

    @Override
    public final boolean hasPrevious() {
        boolean flag = delegate.hasNext();
        return flag;
    }

    @Override
    public final Object next() {
        ListIterator w = this.delegate;
        if (w.hasPrevious()) {
            lastMoved = true;
            return w.previous();
        }
        // Reached when the delegate has nothing before its cursor: JsonErrorHelper.p is called and
        // null is returned.
        JsonErrorHelper.p();
        return null;
    }

    @Override
    public final Object previous() {
        ListIterator w = this.delegate;
        if (w.hasNext()) {
            lastMoved = true;
            return w.next();
        }
        JsonErrorHelper.p();
        return null;
    }

    @Override
    public final int nextIndex() {
        int nextIndex = delegate.nextIndex();
        return mapper.a(nextIndex);
    }

    @Override
    public final int previousIndex() {
        // Computed from the mapped nextIndex, not from the delegate's previousIndex.
        return nextIndex() - 1;
    }

    @Override
    public final void set(Object element) {
        Checks.q(lastMoved);
        delegate.set(element);
    }

    @Override
    public final void remove() {
        Checks.p("no calls to next() since the last call to remove()", lastMoved);
        delegate.remove();
        // Cleared so that a second remove with no move in between fails the check above.
        lastMoved = false;
    }

    @Override
    public final void add(Object element) {
        ListIterator w = this.delegate;
        w.add(element);
        // Stepping back over the new element keeps it behind this view's cursor, so the next call
        // to next returns the same element it would have returned before the add.
        w.previous();
        lastMoved = false;
    }
}
