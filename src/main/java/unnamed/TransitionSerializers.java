/*
 * serializer() returns the static ModelSerializer.INSTANCE on every call and never creates a new
 * one.
 */
package unnamed;

public final class TransitionSerializers {
    public final SerializerHandle serializer() {
        return ModelSerializer.INSTANCE;
    }
}
