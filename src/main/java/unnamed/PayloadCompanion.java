package unnamed;

public final class PayloadCompanion {
    public final KSerializer serializer() {
        // Every call returns the same shared serializer instance.
        return PayloadSerializer.INSTANCE;
    }
}
