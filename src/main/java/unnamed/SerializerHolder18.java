/*
 * Supplies SerializerHolder17.INSTANCE as its value serializer.
 */
package unnamed;

public final class SerializerHolder18 {
    public final ValueSerializer serializer() {
        return SerializerHolder17.INSTANCE;
    }

}
