/*
 * Returns the single shared ComputedDataModelValueSerializer instance for this value type.
 */
package unnamed;

public final class ComputedDataModelValueCompanion {
    public final KSerializer serializer() {
        return ComputedDataModelValueSerializer.INSTANCE;
    }
}
