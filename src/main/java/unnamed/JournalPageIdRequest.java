/*
 * Serializable request carrying a single page id. The deserialization constructor refuses input
 * that lacks the page id, and equality and hashing depend on pageId alone.
 */
package unnamed;

@Serializable
public final class JournalPageIdRequest {
   public static final JournalPageIdRequestCompanion Companion = new JournalPageIdRequestCompanion();
   public final String pageId;

   // Deserialization constructor: bit 0 of seen marks pageId as present.
   public JournalPageIdRequest(int seen, String pageId) {
      // With seen = 0, 0 & 1 is 0, so construction fails; seen = 3 passes because bits beyond bit
      // 0 are ignored. If the helper returns, throw null raises a NullPointerException, so the
      // object is still never built.
      if (1 != (seen & 1)) {
         MissingFields.throwMissingFieldException(seen, 1, JournalPageIdRequestSerializer.INSTANCE.getDescriptor());
         throw null;
      }

      this.pageId = pageId;
   }

   @Override
   public final String toString() {
      return "JournalPageIdRequest(pageId=" + this.pageId + ")";
   }

   @Override
   public final int hashCode() {
      return this.pageId.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof JournalPageIdRequest)) {
         return false;
      } else {
         return CommonUtils.areEqual(this.pageId, ((JournalPageIdRequest) other).pageId);
      }
   }
}
