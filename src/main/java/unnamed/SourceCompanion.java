/*
 * Returns the single SourceSerializer instance as this type's KSerializer.
 */
package unnamed;

public final class SourceCompanion {
   public final KSerializer serializer() {
      return SourceSerializer.INSTANCE;
   }
}
