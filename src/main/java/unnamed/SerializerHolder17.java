/*
 * Returns the shared ConfigSerializer instance on every serializer() call.
 */
package unnamed;

public final class SerializerHolder17 {
    public final KSerializer serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
