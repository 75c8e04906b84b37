/*
 * Returns the same shared SerializerHolder.INSTANCE as a TypeSerializer on each call.
 */
package unnamed;

public final class SerializerProvider {
    public final TypeSerializer serializer() {
        return SerializerHolder.INSTANCE;
    }
}
