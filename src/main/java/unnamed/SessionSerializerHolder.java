/*
 * Hands out the shared SessionSerializer.INSTANCE from serializer() on every call.
 */
package unnamed;

public final class SessionSerializerHolder {
    public final xa7 serializer() {
        return SessionSerializer.INSTANCE;
    }
}
