/*
 * Returns the shared SerializableTypeSerializer singleton on every call.
 */
package unnamed;

public final class SerializableTypeCompanion {
    public final KSerializer serializer() {
        return SerializableTypeSerializer.INSTANCE;
    }
}
