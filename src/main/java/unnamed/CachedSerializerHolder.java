/*
 * Returns the serializer from SerializerLazyHolder's cached delegate, cast to KSerializer.
 */
package unnamed;

public final class CachedSerializerHolder {
   public final KSerializer serializer() {
      return (KSerializer)SerializerLazyHolder.$cachedSerializer$delegate.getValue();
   }
}
