/*
 * serializer() returns the shared PayloadASerializer instance; the class holds no state.
 */
package unnamed;

public final class SerializerHolderA {
   public SerializerHolderA() {
   }

   public final SerializerHandle serializer() {
      return PayloadASerializer.INSTANCE;
   }
}
