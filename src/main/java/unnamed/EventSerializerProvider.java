/*
 * Hands callers the shared DeviceEventExtraSoundSerializer instance as a ModelSerializer.
 */
package unnamed;

public final class EventSerializerProvider {
    public final ModelSerializer serializer() {
        return DeviceEventExtraSoundSerializer.INSTANCE;
    }
}
