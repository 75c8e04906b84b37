/*
 * Hands out the shared SerializerImpl instance as this holder's KSerializer.
 */
package unnamed;

public final class SerializerHolder7 {

    public final KSerializer serializer() {
        return SerializerImpl.INSTANCE;
    }
}
