package unnamed;

public final class SerializerProvider {
    /**
     * Always returns the same shared serializer instance; nothing is created per call.
     */
    public final KSerializer serializer() {
        return ProvidedSerializer.INSTANCE;
    }
}
