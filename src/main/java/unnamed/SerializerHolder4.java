/*
 * Gives out the shared SerializerHolder4Impl instance as its serializer.
 */
package unnamed;

public final class SerializerHolder4 {

   public final KSerializer serializer() {
      return SerializerHolder4Impl.INSTANCE;
   }
}
