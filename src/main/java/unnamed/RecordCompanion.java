package unnamed;

public final class RecordCompanion {
    public final KSerializer serializer() {
        // Every call returns the same shared serializer instance.
        return RecordSerializer.INSTANCE;
    }
}
