/*
 * Serializable error record holding an HTTP status, a ret code and a message, with value equality,
 * hashing and a readable toString over all three fields.
 */
package unnamed;

@Serializable
public final class JournalBridgeError {
   public static final JournalBridgeErrorCompanion Companion = new JournalBridgeErrorCompanion();
   public final int httpStatus;
   public final String ret;
   public final String msg;

   public JournalBridgeError(String ret, int seenMask, int httpStatus, String msg) {
      // Bits 0 to 2 of seenMask record which of the three fields were decoded; all must be set, so
      // a mask of 5 lacks the bit with value 2 and throws a missing-field error.
      if (7 != (seenMask & 7)) {
         SerializationErrors.throwMissingFieldException(seenMask, 7, JournalBridgeErrorSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.httpStatus = httpStatus;
      this.ret = ret;
      this.msg = msg;
   }

   @Override
   public final int hashCode() {
      // Folds the status, then ret, then msg with factor 31, covering the same three fields equals
      // compares, so equal errors hash alike.
      int hash = Hashing.hashCombine(Integer.hashCode(this.httpStatus) * 31, 31, this.ret);
      return this.msg.hashCode() + hash;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof JournalBridgeError) {
            JournalBridgeError that = (JournalBridgeError)other;
            if (this.httpStatus == that.httpStatus && Intrinsics.areEqual(this.ret, that.ret) && Intrinsics.areEqual(this.msg, that.msg)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final String toString() {
      return Formats.finish(Hashing.builderWithInt(this.httpStatus, "JournalBridgeError(httpStatus=", ", ret=", this.ret, ", msg="), this.msg, ")");
   }

   public JournalBridgeError(int httpStatus, String ret, String msg) {
      this.httpStatus = httpStatus;
      this.ret = ret;
      this.msg = msg;
   }
}
