/*
 * serializer returns the shared SerializerObject.INSTANCE on every call.
 */
package unnamed;

public final class SerializerHolder9 {
    public final KSerializer serializer() {
        return SerializerObject.INSTANCE;
    }
}
