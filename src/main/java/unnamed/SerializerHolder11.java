/*
 * Returns the shared LocationInfoSerializer instance through serializer().
 */
package unnamed;

public final class SerializerHolder11 {
    public final xa7 serializer() {
        return LocationInfoSerializer.INSTANCE;
    }
}
