/*
 * Returns the shared TypeSerializer.INSTANCE on every call, never a new object.
 */
package unnamed;

public final class SerializerProvider11 {
    public final xa7 serializer() {
        return TypeSerializer.INSTANCE;
    }
}
