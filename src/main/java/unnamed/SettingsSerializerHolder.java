/*
 * Returns the shared SettingsSerializer instance through an instance-level serializer() accessor.
 */
package unnamed;

public final class SettingsSerializerHolder {
    public final KSerializer serializer() {
        return SettingsSerializer.INSTANCE;
    }
}
