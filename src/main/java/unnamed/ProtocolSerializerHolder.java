/*
 * Returns the shared ProtocolSerializer singleton as this holder's serializer.
 */
package unnamed;

public final class ProtocolSerializerHolder {
    public final KSerializer serializer() {
        return ProtocolSerializer.INSTANCE;
    }
}
