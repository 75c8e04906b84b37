/*
 * Returns the shared NestedSerializer instance as a KSerializer.
 */
package unnamed;

public final class NestedSerializerAccessor {
    public final KSerializer serializer() {
        return NestedSerializer.INSTANCE;
    }
}
