/*
 * Exposes the shared RecordSerializer instance through a serializer() accessor method.
 */
package unnamed;

public final class RecordCompanion {
    public final KSerializer serializer() {
        return RecordSerializer.INSTANCE;
    }
}
