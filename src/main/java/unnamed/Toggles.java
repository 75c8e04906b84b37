/*
 * Serializable value holding two optional Booleans and an optional set of tags. Its string form is
 * its JSON encoding. The mask constructor sets to null every field whose bit is missing.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@Serializable3
public final class Toggles {
   public static final TogglesCompanion Companion = new TogglesCompanion();
   /**
    * Only the tags slot, index 2, has a serializer, created lazily on first use.
    */
   public static final KSerializerLike[] typeSerializers = new KSerializerLike[]{null, null, LazyFactory2.lazy(LazyMode.PUBLICATION, new SerializerFactory(29))};
   public final Boolean enabled;
   public final Set tags;
   public final Boolean visible;

   /**
    * Bits 1, 2 and 4 select enabled, visible and tags. A mask of 5 keeps enabled and tags and
    * leaves visible null.
    */
   public Toggles(int seenFields, Boolean enabled, Boolean visible, Set tags) {
      if ((seenFields & 1) == 0) {
         this.enabled = null;
      } else {
         this.enabled = enabled;
      }

      if ((seenFields & 2) == 0) {
         this.visible = null;
      } else {
         this.visible = visible;
      }

      if ((seenFields & 4) == 0) {
         this.tags = null;
         return;
      }

      this.tags = tags;
   }

   public Toggles(Boolean enabled, Boolean visible, Set tags) {
      this.enabled = enabled;
      this.visible = visible;
      this.tags = tags;
   }

   // Tags are compared by size, then element by element in iteration order.
   @Override
   public final boolean equals(Object other) {
      if (other instanceof Toggles) {
         Toggles that = (Toggles)other;
         Set otherTags = that.tags;
         Boolean otherEnabled = that.enabled;
         if (ObjectUtils.areEqual(this.enabled, otherEnabled) && ObjectUtils.areEqual(this.visible, that.visible)) {
            Set tags = this.tags;
            // A null set never matches a non-null one. Two null sets pass, and both become the
            // empty list.
            if (ObjectUtils.areEqual(tags != null ? Integer.valueOf(tags.size()) : null, otherTags != null ? Integer.valueOf(otherTags.size()) : null)) {
               List otherList = EmptyList.INSTANCE;
               List list;
               if (tags != null) {
                  list = ListUtils.toList(tags);
               } else {
                  list = otherList;
               }

               if (otherTags != null) {
                  otherList = ListUtils.toList(otherTags);
               }

               Iterable indices = ListFactory.indices(list);
               // Empty lists skip the loop and count as equal.
               if (!(indices instanceof Collection) || !((Collection)indices).isEmpty()) {
                  Iterator iterator = indices.iterator();

                  while(iterator.hasNext()) {
                     int index = ((IntIterator)iterator).nextInt();
                     if (!ObjectUtils.areEqual(list.get(index), otherList.get(index))) {
                        return false;
                     }
                  }
               }

               return true;
            }
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      Boolean enabled = this.enabled;
      // With enabled true, visible null and tags null, the result is 1231 × 31 × 31 = 1182991.
      int hash = (enabled != null ? Boolean.hashCode(enabled.booleanValue()) : 0) * 31;
      Boolean visible = this.visible;
      hash = (hash + (visible != null ? Boolean.hashCode(visible.booleanValue()) : 0)) * 31;
      Set tags = this.tags;
      // The tag count is added first, then each tag's hash is folded in. Tags must be Strings, or
      // the cast throws.
      hash += tags != null ? tags.size() : 0;
      if (tags != null) {
         Iterator iterator = tags.iterator();

         while(iterator.hasNext()) {
            hash = hash * 31 + ((String)iterator.next()).hashCode();
         }
      }

      return hash;
   }

   @Override
   public final String toString() {
      JsonFormat format = JsonFormatHolder.DEFAULT;
      return format.encodeToString((KSerializer)Companion.serializer(), this);
   }
}
