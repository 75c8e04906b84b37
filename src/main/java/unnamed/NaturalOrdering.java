/*
 * Singleton ordering that compares values by their own compareTo, with a fixed reverse ordering
 * and string form.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class NaturalOrdering extends OrderingBase implements Serializable {
   public static final NaturalOrdering INSTANCE = new NaturalOrdering();

   /**
    * Returning the shared instance keeps deserialization from producing a second copy.
    */
   private Object readResolve() {
      return INSTANCE;
   }

   @Override
   public final OrderingBase reverse() {
      return ReversedNaturalOrdering.INSTANCE;
   }

   @Override
   public final int compare(Object left, Object right) {
      Comparable first = (Comparable)left;
      Comparable second = (Comparable)right;
      // A null on either side throws NullPointerException; a value that is not Comparable fails
      // earlier, at the cast.
      Objects.requireNonNull(first);
      Objects.requireNonNull(second);
      return first.compareTo(second);
   }

   @Override
   public final String toString() {
      return "Ordering.natural()";
   }

   public NaturalOrdering() {
      super(0);
   }
}
