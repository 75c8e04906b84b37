/*
 * Presents the elements of an ArrayMapImpl as a Collection view backed by that map. Lookups,
 * iteration, toArray and removals read or change the map directly, while add and addAll are
 * refused with UnsupportedOperationException. Elements are addressed by their slot index in the
 * map through indexOf, elementAt and removeAt.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class KeySet implements Collection {
   public final ArrayMapImpl backing;

   @Override
   public boolean addAll(Collection elements) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean contains(Object element) {
      return this.backing.indexOf(element) >= 0;
   }

   @Override
   public final boolean isEmpty() {
      return this.backing.isEmpty();
   }

   @Override
   public Iterator iterator() {
      return new ArrayMapIterator(this.backing, 1);
   }

   @Override
   public Object[] toArray() {
      ArrayMapStore map = this.backing;
      int size = map.size;
      Object[] array = new Object[size];
      for (int i = 0; i < size; i++) {
         array[i] = map.elementAt(i);
      }
      return array;
   }

   @Override
   public final Object[] toArray(Object[] array) {
      ArrayMapStore map = this.backing;
      int size = map.size;
      // A too-short array is replaced by a new one of the same component type. For example, size 2
      // with a length-5 array fills slots 0 and 1, puts null in slot 2 and leaves slots 3 and 4
      // untouched.
      if (array.length < size) {
         array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
      }
      for (int i = 0; i < size; i++) {
         array[i] = map.elementAt(i);
      }
      if (array.length > size) {
         array[size] = null;
      }
      return array;
   }

   public KeySet(ArrayMapImpl backing) {
      this.backing = backing;
   }

   @Override
   public boolean add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void clear() {
      // Clearing this view empties the whole backing map.
      this.backing.clear();
   }

   @Override
   public boolean containsAll(Collection elements) {
      // An empty argument returns true.
      for (Object element : elements) {
         if (!contains(element)) {
            return false;
         }
      }
      return true;
   }

   @Override
   public boolean remove(Object element) {
      ArrayMapStore map = this.backing;
      int kIndex = map.indexOf(element);
      if (kIndex >= 0) {
         map.removeAt(kIndex);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean removeAll(Collection elementsToRemove) {
      ArrayMapStore map = this.backing;
      int existingElementsCount = map.size;
      boolean changed = false;

      for (int elementIndex = 0; elementIndex < existingElementsCount; ++elementIndex) {
         Object element = map.elementAt(elementIndex);
         if (elementsToRemove.contains(element)) {
            map.removeAt(elementIndex);
            // After removeAt the loop steps back, so the same index is read again and now holds
            // the next element. For example, [a, b, c] minus {a, b} removes a and then b, both at
            // index 0, and keeps c.
            --existingElementsCount;
            --elementIndex;
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public boolean retainAll(Collection elementsToRetain) {
      ArrayMapStore map = this.backing;
      int existingElementsCount = map.size;
      boolean changed = false;

      for (int elementIndex = 0; elementIndex < existingElementsCount; ++elementIndex) {
         Object element = map.elementAt(elementIndex);
         // Same stepping as removeAll, with the test inverted so that elements the argument lacks
         // are dropped.
         if (!elementsToRetain.contains(element)) {
            map.removeAt(elementIndex);
            --existingElementsCount;
            --elementIndex;
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public int size() {
      return backing.size;
   }
}
