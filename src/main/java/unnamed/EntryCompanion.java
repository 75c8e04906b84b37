/*
 * Exposes the shared EntrySerializer instance through a serializer() accessor method.
 */
package unnamed;

public final class EntryCompanion {
    public final KSerializer serializer() {
        return EntrySerializer.INSTANCE;
    }
}
