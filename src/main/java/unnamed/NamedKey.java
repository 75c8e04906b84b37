/*
 * Named, typed key that checks its name is an ASCII identifier and writes values to a ValueEncoder
 * under that name. It also computes a 64-bit mask from its own identity hash.
 */
package unnamed;

import java.util.Iterator;

public class NamedKey {
   public final String name;
   public final Class type;
   public final boolean required;
   public final boolean repeated;
   public final long hashBits;

   /**
    * The name must be non-empty, or charAt(0) throws. It must start with an ASCII letter, and the
    * rest may be letters, digits or underscores. For example, "user_id2" passes, while "2fa" and
    * "user-id" fail.
    */
   public NamedKey(String name, Class type, boolean required, boolean repeated) {
      char letter = name.charAt(0);
      if ((letter < 'a' || letter > 'z') && (letter < 'A' || letter > 'Z')) {
         ErrorReporter.fail("identifier must start with an ASCII letter: " + name);
         throw null;
      }
      int i = 1;
      while (i < name.length()) {
         char c2 = name.charAt(i);
         if ((c2 < 'a' || c2 > 'z') && (c2 < 'A' || c2 > 'Z') && (c2 < '0' || c2 > '9') && c2 != '_') {
            ErrorReporter.fail("identifier must contain only ASCII letters, digits or underscore: " + name);
            throw null;
         }
         i++;
      }
      this.name = name;
      this.type = type;
      this.required = required;
      this.repeated = repeated;
      // Sets five bits picked from successive 6-bit slices of the identity hash.
      int shash = System.identityHashCode(this);
      long bloom = 0L;
      for (int j = 0; j < 5; j++) {
         // A hash whose low six bits are 5 sets bit 5. Only the low 30 bits of the hash are used,
         // and repeated slices leave fewer than five bits set. Two keys with the same name still
         // get different masks.
         bloom |= (1L << (shash & 63));
         shash >>>= 6;
      }
      this.hashBits = bloom;
   }

   /**
    * Sends each element through encode, so an override of encode changes this loop too.
    */
   public void encodeAll(Iterator iter, ValueEncoder context) {
      while (iter.hasNext()) {
         Object value = iter.next();
         this.encode(value, context);
      }
   }

   public void encode(Object value, ValueEncoder context) {
      context.add(value, name);
   }

   @Override
   public final String toString() {
      Class cls = this.getClass();
      String clsName = cls.getName();
      String typeName = this.type.getName();
      StringBuilder sb = new StringBuilder();
      sb.append(clsName);
      sb.append('/');
      sb.append(this.name);
      sb.append('[');
      sb.append(typeName);
      sb.append(']');
      return sb.toString();
   }
}
