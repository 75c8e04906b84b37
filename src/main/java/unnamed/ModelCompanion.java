/*
 * Exposes the shared ModelSerializer instance through a serializer() accessor method.
 */
package unnamed;

public final class ModelCompanion {
    public final KSerializer serializer() {
        return ModelSerializer.INSTANCE;
    }
}
