/*
 * Returns the same shared GeneratedTypeSerializer instance on every serializer() call.
 */
package unnamed;

public final class SerializerProvider3 {
    public final KSerializer serializer() {
        return GeneratedTypeSerializer.INSTANCE;
    }
}
