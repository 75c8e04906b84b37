/*
 * Lazily yields the elements of a source iterator that pass a filter, stored in the field next.
 * The filter is either a Predicate (mode 0) or a Set the element must belong to (mode 1). hasNext
 * pulls ahead to the next passing element and caches it in nextValue. next hands that element out
 * and resets the state, so the following hasNext searches again.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class FilteredIterator extends UnmodifiableIterator {
   public Object nextValue;
   /**
    * state is set to FAILED while a search runs. If the predicate or the source throws, state
    * stays FAILED and every later hasNext fails its checkState.
    */
   public IteratorState state = IteratorState.NOT_READY;
   public int mode;
   public Iterator unfiltered;
   public Object next;

   public FilteredIterator(Set items, Set allowed) {
      this();
      mode = 1;
      next = allowed;
      unfiltered = (Iterator)items.iterator();
   }

   @Override
   public final boolean hasNext() {
      IteratorState state = this.state;
      IteratorState failed = IteratorState.FAILED;
      Preconditions.checkState(state != failed);
      // ordinal 0 means an element is ready, ordinal 2 means the source is exhausted
      int ordinal = this.state.ordinal();
      if (ordinal != 0) {
         if (ordinal != 2) {
            this.state = failed;
            Object result = null;
            Object filter = this.next;
            Iterator unfiltered = this.unfiltered;
            Object element;
            compute:
            switch (mode) {
               case 0:
                  do {
                     if (!unfiltered.hasNext()) {
                        this.state = IteratorState.DONE;
                        break compute;
                     }
                     element = unfiltered.next();
                  } while (!((Predicate)filter).apply(element));
                  result = element;
                  break;
               default:
                  // Example: with items iterated as 1, 2, 3 and allowed {2}, the search skips 1,
                  // caches 2 and marks READY. The search after next() skips 3 and ends in DONE.
                  do {
                     if (!unfiltered.hasNext()) {
                        this.state = IteratorState.DONE;
                        break compute;
                     }
                     element = unfiltered.next();
                  } while (!((Set)filter).contains(element));
                  result = element;
                  break;
            }
            this.nextValue = result;
            if (this.state != IteratorState.DONE) {
               this.state = IteratorState.READY;
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final Object next() {
      if (hasNext()) {
         state = IteratorState.NOT_READY;
         Object result = this.nextValue;
         // Clearing nextValue drops this iterator's reference to the returned element.
         this.nextValue = null;
         return result;
      }
      IterationErrors.noSuchElement();
      return null;
   }

   public FilteredIterator(Iterator iterator, Predicate predicate) {
      this();
      mode = 0;
      unfiltered = (Iterator)iterator;
      next = predicate;
   }

   public FilteredIterator() {
      super(0);
   }
}
