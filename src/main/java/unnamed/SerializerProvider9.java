/*
 * Returns ServiceSubscriptionExtraSerializer.INSTANCE whenever a serializer is requested.
 */
package unnamed;

public final class SerializerProvider9 {
    public final ModelSerializer serializer() {
        return ServiceSubscriptionExtraSerializer.INSTANCE;
    }
}
