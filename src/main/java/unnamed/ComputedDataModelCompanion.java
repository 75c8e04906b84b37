/*
 * Returns the single shared ComputedDataModelSerializer instance for this model.
 */
package unnamed;

public final class ComputedDataModelCompanion {
    public final KSerializer serializer() {
        return ComputedDataModelSerializer.INSTANCE;
    }
}
