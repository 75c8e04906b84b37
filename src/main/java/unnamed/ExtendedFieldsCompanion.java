/*
 * Returns the single shared ExtendedFieldsSerializer instance for this type.
 */
package unnamed;

public final class ExtendedFieldsCompanion {
    public final KSerializer serializer() {
        return ExtendedFieldsSerializer.INSTANCE;
    }
}
