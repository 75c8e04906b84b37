/*
 * Hands out the shared SerializerObject2 instance as an xa7 serializer.
 */
package unnamed;

public final class SerializerAccessor2 {
    public final xa7 serializer() {
        return SerializerObject2.INSTANCE;
    }
}
