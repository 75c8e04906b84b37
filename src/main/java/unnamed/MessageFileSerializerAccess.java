/*
 * Returns the KSerializer stored in the cached delegate of MessageFileSerializers, cast from the
 * delegate's value.
 */
package unnamed;

public final class MessageFileSerializerAccess {
   public final KSerializer serializer() {
      return (KSerializer)MessageFileSerializers.$cachedSerializer$delegate.getValue();
   }
}
