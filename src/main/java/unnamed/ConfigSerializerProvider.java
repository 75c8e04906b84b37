package unnamed;

public final class ConfigSerializerProvider {
    /**
     * Always returns the one shared BirdDataAIRecapByDateSerializer instance.
     */
    public final KSerializer serializer() {
        return BirdDataAIRecapByDateSerializer.INSTANCE;
    }
}
