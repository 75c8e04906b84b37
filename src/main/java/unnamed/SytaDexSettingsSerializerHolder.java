package unnamed;

public final class SytaDexSettingsSerializerHolder
{
    /**
     * Always returns the shared SytaDexSettingsSerializer singleton.
     */
    public final KSerializer serializer() {
        return SytaDexSettingsSerializer.INSTANCE;
    }
}
