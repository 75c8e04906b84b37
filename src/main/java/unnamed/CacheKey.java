/*
 * Value key pairing a KeyIdentity with an enabled flag, so two instances are equal and hash alike
 * only when both the identity and the flag match.
 */
package unnamed;

public final class CacheKey {
   public final KeyIdentity key;
   public final boolean enabled;

   @Override
   public final boolean equals(Object other) {
      boolean equal = false;
      if (!(other instanceof CacheKey)) {
         return false;
      } else {
         CacheKey that = (CacheKey)other;
         if (that.key.equals(this.key) && that.enabled == this.enabled) {
            equal = true;
         }

         return equal;
      }
   }

   @Override
   public final int hashCode() {
      // Mixes the key hash with a fixed seed and the multiplier 1000003, then XORs in the flag's
      // Boolean hash, so keys differing only in enabled usually hash apart.
      return (0xF4243 ^ this.key.hashCode()) * 1000003 ^ Boolean.valueOf(this.enabled).hashCode();
   }

   public CacheKey(KeyIdentity key, boolean enabled) {
      this.key = key;
      this.enabled = enabled;
   }
}
