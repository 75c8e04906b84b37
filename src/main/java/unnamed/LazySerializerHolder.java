/*
 * Returns the serializer held by SerializersHolder.serializerLazy, cast to xa7.
 */
package unnamed;

public final class LazySerializerHolder {
    public final xa7 serializer() {
        return (xa7) SerializersHolder.serializerLazy.getValue();
    }
}
