/*
 * Wraps a byte array as a value whose equality, hash code and string form all follow the array's
 * contents, with the string form being hex text.
 */
package unnamed;

import java.util.Arrays;

public final class HexBytes {
   /**
    * The array is stored as given, not copied here, so changing it afterwards changes the results
    * of equals, hashCode and toString.
    */
   public final byte[] bytes;

   public HexBytes(byte[] bytes) {
      this.bytes = bytes;
   }

   // Two hex digits per byte, high nibble first.
   public final String toHex() {
      byte[] bytes = this.bytes;
      StringBuilder builder = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         // For byte 0xAB (-85), b & 0xff is 171 and shifting right by 4 gives digit value 10,
         // while b & 0xf gives 11. The masks keep both values in 0–15 even for negative bytes.
         builder.append(CommonUtils.hexDigit((b & 0xff) >>> 4 & 0xf));
         builder.append(CommonUtils.hexDigit(b & 0xf));
      }
      return builder.toString();
   }

   /**
    * Builds exactly the same text as toHex; toString goes through this method.
    */
   public final String hexString() {
      byte[] bytes = this.bytes;
      StringBuilder builder = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         builder.append(CommonUtils.hexDigit((b & 0xff) >>> 4 & 0xf));
         builder.append(CommonUtils.hexDigit(b & 0xf));
      }
      return builder.toString();
   }

   @Override
   public final boolean equals(Object other) {
      // Compares contents, not identity, so two wrappers around distinct arrays holding the same
      // bytes are equal and, through Arrays.hashCode, share a hash.
      if (other instanceof HexBytes) {
         byte[] otherBytes = ((HexBytes) other).bytes;
         if (Arrays.equals(this.bytes, otherBytes)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(this.bytes);
   }

   @Override
   public final String toString() {
      return hexString();
   }
}
