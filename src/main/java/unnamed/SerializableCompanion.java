/*
 * Returns the shared SerializableModelSerializer instance as this model's serializer.
 */
package unnamed;

public final class SerializableCompanion {
    public final KSerializer serializer() {
        return SerializableModelSerializer.INSTANCE;
    }
}
