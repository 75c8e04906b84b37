/*
 * Its serializer() always returns the shared CompanionSerializer.INSTANCE.
 */
package unnamed;

public final class SerializerCompanion3 {
   public final xa7 serializer() {
      return CompanionSerializer.INSTANCE;
   }
}
