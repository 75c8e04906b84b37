/*
 * Returns the single shared ContentModelSerializer instance for this model type.
 */
package unnamed;

public final class ContentModelCompanion {
    public final KSerializer serializer() {
        return ContentModelSerializer.INSTANCE;
    }
}
