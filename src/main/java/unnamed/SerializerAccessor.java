/*
 * Returns the shared AccessorSerializer instance as this type's serializer.
 */
package unnamed;

public final class SerializerAccessor {

    public final KSerializer serializer() {
        return AccessorSerializer.INSTANCE;
    }

}
