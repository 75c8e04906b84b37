/*
 * Hands callers the shared IoTChannelCMDSerializer instance as a ModelSerializer.
 */
package unnamed;

public final class StatusSerializerProvider {
    public final ModelSerializer serializer() {
        return IoTChannelCMDSerializer.INSTANCE;
    }
}
