/*
 * Returns the shared CommonSerializer instance on every call to serializer.
 */
package unnamed;

public final class SerializerProvider2 {
   public final KSerializer serializer() {
      return CommonSerializer.INSTANCE;
   }
}
