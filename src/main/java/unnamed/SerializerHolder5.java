/*
 * Returns the shared SerializerHolder.INSTANCE as its serializer.
 */
package unnamed;

public final class SerializerHolder5 {
    public final KSerializer serializer() {
        return SerializerHolder.INSTANCE;
    }
}
