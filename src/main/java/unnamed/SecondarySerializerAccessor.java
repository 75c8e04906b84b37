/*
 * Returns the shared SecondarySerializer instance as a KSerializer.
 */
package unnamed;

public final class SecondarySerializerAccessor {
    public final KSerializer serializer() {
        return SecondarySerializer.INSTANCE;
    }
}
