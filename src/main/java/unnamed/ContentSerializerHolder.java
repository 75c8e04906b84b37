/*
 * Returns the shared ContentSerializer instance through an instance-level serializer() accessor.
 */
package unnamed;

public final class ContentSerializerHolder {
    public final KSerializer serializer() {
        return ContentSerializer.INSTANCE;
    }
}
