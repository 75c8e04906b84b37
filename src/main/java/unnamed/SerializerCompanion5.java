/*
 * Companion whose serializer() returns the shared PluginSerializer instance.
 */
package unnamed;

public final class SerializerCompanion5 {
    public final KSerializer serializer() {
        return PluginSerializer.INSTANCE;
    }
}
