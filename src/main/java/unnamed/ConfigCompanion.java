/*
 * Companion hook that returns the single shared serializer for the config type.
 */
package unnamed;

public final class ConfigCompanion {

    public final xa7 serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
