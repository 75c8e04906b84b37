/*
 * Returns the shared RecordSerializer instance as a ModelSerializer.
 */
package unnamed;

public final class SerializerAccessor5 {
    public final ModelSerializer serializer() {
        return RecordSerializer.INSTANCE;
    }
}
