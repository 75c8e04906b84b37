package unnamed;

/**
 * Returns the single shared SerializerObject.INSTANCE on every call.
 */
public final class SerializerProvider10 {
   public final xa7 serializer() {
      return SerializerObject.INSTANCE;
   }

}
