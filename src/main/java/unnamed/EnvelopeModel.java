/*
 * Serializable envelope of an item list and metadata whose toString renders the instance as JSON
 * through the companion's serializer. The cached child serializer array creates the items
 * serializer lazily on first use and has no entry for meta.
 */
package unnamed;

import java.util.List;

@Serializable
public final class EnvelopeModel {
   public static final EnvelopeModelCompanion Companion = new EnvelopeModelCompanion();
   public static final Lazy[] cachedChildSerializers = {Lazies.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerProvider(22)), null};
   public final List items;
   public final EnvelopeMeta meta;

   public EnvelopeModel(int seenMask, List items, EnvelopeMeta meta) {
      // Bits 0 and 1 of seenMask record which fields the decoder read; both must be set, so a mask
      // of 1 throws a missing-field error.
      if (3 != (seenMask & 3)) {
         SerializationErrors.throwMissingFieldException(seenMask, 3, EnvelopeModelSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.items = items;
      this.meta = meta;
   }

   @Override
   public final String toString() {
      JsonCodec codec = JsonCodec.INSTANCE;
      return codec.encodeToString((KSerializer) Companion.serializer(), this);
   }

   public EnvelopeModel(List items, EnvelopeMeta meta) {
      this.items = items;
      this.meta = meta;
   }
}
