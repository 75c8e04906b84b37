package unnamed;

public final class ServerSerializerHolder {
    /**
     * Returns the shared ServerSerializer.a instance on every call; no serializer is created here.
     */
    public final KSerializer serializer() {
        return ServerSerializer.a;
    }
}
