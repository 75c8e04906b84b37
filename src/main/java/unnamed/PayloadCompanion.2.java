package unnamed;

public final class PayloadCompanion {
    /**
     * Always returns the same shared PayloadSerializer instance.
     */
    public final KSerializer serializer() {
        return PayloadSerializer.INSTANCE;
    }
}
