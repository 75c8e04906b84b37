/*
 * Returns the one shared ProvidedSerializer instance as this serializer.
 */
package unnamed;

public final class SerializerProvider14 {
    public final KSerializer serializer() {
        return ProvidedSerializer.INSTANCE;
    }
}
