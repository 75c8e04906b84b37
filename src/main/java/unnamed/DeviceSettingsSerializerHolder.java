/*
 * Hands out the shared DeviceSettingsSerializer instance through serializer().
 */
package unnamed;

public final class DeviceSettingsSerializerHolder
{
    public final KSerializer serializer() {
        return DeviceSettingsSerializer.INSTANCE;
    }
}
