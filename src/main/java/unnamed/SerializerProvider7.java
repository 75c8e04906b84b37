/*
 * Always returns the shared ConnectionStateInfoSerializer instance.
 */
package unnamed;

public final class SerializerProvider7 {
    public final KSerializer serializer() {
        return ConnectionStateInfoSerializer.INSTANCE;
    }
}
