package unnamed;

public final class SerializerCompanion {
    /**
     * Always returns the shared PluginSerializer instance, never a new one.
     */
    public final KSerializer serializer() {
        return PluginSerializer.INSTANCE;
    }
}
