/*
 * Hands out the shared VideoSettingsSerializer instance through serializer().
 */
package unnamed;

public final class VideoSettingsSerializerHolder
{
    public final KSerializer serializer() {
        return VideoSettingsSerializer.INSTANCE;
    }
}
