/*
 * Returns the single shared SerializersSerializer instance on every call.
 */
package unnamed;

public final class SerializersCompanion {
   public final KSerializer serializer() {
      return SerializersSerializer.INSTANCE;
   }
}
