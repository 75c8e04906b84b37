package unnamed;

public final class SettingsLimitSerializerHolder {
    /**
     * Returns the shared SettingsLimitSerializer.a instance on every call; no serializer is
     * created here.
     */
    public final KSerializer serializer() {
        return SettingsLimitSerializer.a;
    }
}
