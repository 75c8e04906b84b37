package unnamed;

public final class PresetSerializerHolder {
    /**
     * Returns the shared PresetSerializer.a instance on every call; no serializer is created here.
     */
    public final KSerializer serializer() {
        return PresetSerializer.a;
    }
}
