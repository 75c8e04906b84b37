/*
 * serializer() returns the shared PayloadBSerializer instance; the class holds no state.
 */
package unnamed;

public final class SerializerHolderB {
   public SerializerHolderB() {
   }

   public final SerializerHandle serializer() {
      return PayloadBSerializer.INSTANCE;
   }
}
