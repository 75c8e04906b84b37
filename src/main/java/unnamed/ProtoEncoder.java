/*
 * Helpers for protobuf-style output: a null check over the first elements of an array, and a
 * writer for one length-delimited field.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class ProtoEncoder {
   public static void checkNoNullElements(int count, Object[] elements) {
      for(int index = 0; index < count; ++index) {
         if (elements[index] == null) {
            // Reports only the first null among the first count elements.
            ErrorReporter2.fail(StringFormat.concat(index, "at index "));
            break;
         }
      }

   }

   // Writes the tag byte, the payload length as a varint, then the payload itself.
   public static ByteBuffer encodeLengthDelimited(ProtoField field) {
      ByteBuffer data = field.data;
      // One tag byte plus at most eight length bytes fits in the nine extra bytes.
      ByteBuffer output = ByteBuffer.allocate(data.remaining() + 9);
      // Wire type 2 in the low three bits marks a length-delimited field.
      output.put((byte)(field.fieldNumber << 3 | 2));
      int remaining = data.remaining();
      boolean fits = true;
      Checks.checkArgument(remaining > 0);

      int rest = remaining;
      int length = 0;
      // Counts 7-bit groups. A length of 300 needs two, since 300 >> 7 is 2 and 2 >> 7 is 0.
      do {
         ++length;
         rest >>= 7;
      } while(rest != 0);

      ByteBuffer varint = ByteBuffer.allocate(length);
      if (length >= 8) {
         fits = false;
      }

      Checks.checkState(fits);

      for(int i = 0; i < length; ++i) {
         int next = (byte)(remaining & 127);
         remaining >>= 7;
         if (remaining != 0) {
            // The high bit means more bytes follow, so 300 encodes as 172 then 2.
            next |= 128;
         }

         varint.put((byte)next);
      }

      ((Buffer)varint).flip();
      output.put(varint);
      // A duplicate is written so the position of data itself does not move.
      output.put(data.duplicate());
      ((Buffer)output).flip();
      return output;
   }
}
