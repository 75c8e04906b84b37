/*
 * Hands out the shared Holder15Serializer instance as a ModelSerializer.
 */
package unnamed;

public final class SerializerHolder15 {
    public final ModelSerializer serializer() {
        return Holder15Serializer.INSTANCE;
    }
}
