/*
 * Lazy iterator base in which computeNext must call either setNext with a value or done at the
 * end. hasNext and next compute at most one element ahead and keep it in nextValue until next
 * consumes it.
 */
package app.codec.util;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

// State: 0 = not computed yet, 1 = value ready, 2 = done, 3 = computing or failed.
public abstract class ComputingIterator implements Iterator, KMappedMarker {
    public int state;
    public Object nextValue;

    public abstract void computeNext();

    public final void done() {
        this.state = 2;
    }

    public final void setNext(Object value) {
        this.nextValue = value;
        this.state = 1;
    }

    /**
     * The state is set to 3 first, so if computeNext calls neither setNext nor done, it stays 3
     * and later hasNext calls throw.
     */
    public final boolean tryComputeNext() {
        this.state = 3;
        this.computeNext();
        return this.state == 1;
    }

    public boolean hasNext() {
        switch(this.state) {
        case 0:
            return this.tryComputeNext();
        case 1:
            return true;
        case 2:
            return false;
        default:
            throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
        }
    }

    public Object next() {
        int currentState = this.state;
        Object value;
        if (currentState == 1) {
            value = this.nextValue;
            // Resetting to 0 makes the next hasNext or next call compute a fresh element.
            this.state = 0;
            return value;
        } else if (currentState == 2 || !this.tryComputeNext()) {
            throw new NoSuchElementException();
        } else {
            value = this.nextValue;
            this.state = 0;
            return value;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
