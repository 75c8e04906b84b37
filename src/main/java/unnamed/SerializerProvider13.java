/*
 * Gives access to the shared SerializerProvider13Serializer instance through serializer().
 */
package unnamed;

public final class SerializerProvider13 {

    public final xa7 serializer() {
        return SerializerProvider13Serializer.INSTANCE;
    }
}
