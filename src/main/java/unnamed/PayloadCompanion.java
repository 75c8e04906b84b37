/*
 * Exposes the shared PayloadSerializer instance through a serializer() accessor method.
 */
package unnamed;

public final class PayloadCompanion {
    public final KSerializer serializer() {
        return PayloadSerializer.INSTANCE;
    }
}
