/*
 * Provides a read-only ListIterator over an ImmutableList, moving a cursor between 0 and the list
 * size captured at construction. next returns the element at the cursor and then advances, while
 * previous steps back first and then returns, so next followed by previous returns the same
 * element twice. add and set throw UnsupportedOperationException on every call.
 */
package unnamed;

import java.util.ListIterator;

public final class ImmutableListIterator extends AbstractIterator implements ListIterator {
   /**
    * Captured once in the constructor; hasNext compares the cursor with this copy rather than
    * asking the list again.
    */
   public final int size;
   public int position;
   public final ImmutableList list;

   /**
    * The start index may equal the size, which places the cursor after the last element; a
    * negative or larger index is rejected through throwIllegalArgument.
    */
   public ImmutableListIterator(ImmutableList list, int index) {
      super(6);
      int size = list.size();
      if (index >= 0 && index <= size) {
         this.size = size;
         this.position = index;
         this.list = list;
      } else {
         ErrorReporter2.throwIllegalArgument(ContextLauncher.badPositionIndex(index, size, "index"));
         throw null;
      }
   }

   @Override
   public final void add(Object element) {
      throw new UnsupportedOperationException();
   }

   public final Object getElement(int index) {
      return this.list.get(index);
   }

   @Override
   public final boolean hasNext() {
      boolean result;
      if (this.position < this.size) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final boolean hasPrevious() {
      boolean result;
      if (this.position > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final Object next() {
      if (this.hasNext()) {
         int current = this.position++;
         // For a list of 3 starting at 0, three calls return the elements at 0, 1 and 2, after
         // which hasNext is false and a further call fails through throwNoSuchElement.
         return this.getElement(current);
      } else {
         JsonErrorHelper.throwNoSuchElement();
         return null;
      }
   }

   @Override
   public final int nextIndex() {
      return this.position;
   }

   @Override
   public final Object previous() {
      if (this.hasPrevious()) {
         this.position = this.position - 1;
         return this.getElement(this.position);
      } else {
         JsonErrorHelper.throwNoSuchElement();
         return null;
      }
   }

   @Override
   public final int previousIndex() {
      // Returns -1 when the cursor is at the start of the list.
      return this.position - 1;
   }

   @Override
   public final void set(Object element) {
      throw new UnsupportedOperationException();
   }
}
