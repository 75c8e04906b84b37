/*
 * Serializable pair of a timestamp and a map of pages, whose string form is its JSON encoding. The
 * deserialization constructor checks that both fields were seen, while the two-argument
 * constructor takes its arguments as given. Equality and hashing use both fields.
 */
package unnamed;

import java.util.Map;

@Serializable
public final class PageSnapshot {
   public static final PageSnapshotCompanion Companion = new PageSnapshotCompanion();
   /**
    * Index 0 (the timestamp) has no entry. The serializer for the pages map at index 1 is created
    * lazily in publication mode, where concurrent first calls may each build one but only a single
    * value is kept.
    */
   public static final Lazy[] childSerializers = {null, Lazies.lazy(LazyThreadSafetyMode.PUBLICATION, new JournalSerializerLambda(2))};
   public final long timestamp;
   public final Map pages;

   // Deserialization constructor: bits 0 and 1 of seen mark timestamp and pages as present.
   public PageSnapshot(int seen, long timestamp, Map pages) {
      // With seen = 1, 1 & 3 is 1, not 3, so a record missing pages fails, and so does one missing
      // the timestamp.
      if (3 != (seen & 3)) {
         MissingFields.throwMissingFieldException(seen, 3, PageSnapshotSerializer.INSTANCE.getDescriptor());
         throw null;
      }

      this.timestamp = timestamp;
      this.pages = pages;
   }

   public PageSnapshot(long timestamp, Map pages) {
      this.timestamp = timestamp;
      this.pages = pages;
   }

   @Override
   public final String toString() {
      JsonFormat json = JsonFormatHolder.JSON;
      return json.encodeToString((KSerializer) Companion.serializer(), this);
   }

   @Override
   public final int hashCode() {
      // With timestamp 1, Long.hashCode gives 1, so the hash is 31 + pages.hashCode().
      return Long.hashCode(this.timestamp) * 31 + this.pages.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PageSnapshot)) {
         return false;
      } else {
         PageSnapshot snapshot = (PageSnapshot) other;
         if (this.timestamp != snapshot.timestamp) {
            return false;
         } else {
            return CommonUtils.areEqual(this.pages, snapshot.pages);
         }
      }
   }
}
