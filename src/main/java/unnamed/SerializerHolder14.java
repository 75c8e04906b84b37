/*
 * Gives access to the shared SerializerHolder14Serializer instance through serializer().
 */
package unnamed;

public final class SerializerHolder14 {

    public final xa7 serializer() {
        return SerializerHolder14Serializer.INSTANCE;
    }
}
