/*
 * Returns the KSerializer held by SerializerLazyHolder's lazy value, created on first access.
 */
package unnamed;

public final class CachedSerializerCompanion {
    public final KSerializer serializer() {
        KSerializer value = ((KSerializer) SerializerLazyHolder.serializerLazy.getValue());
        return value;
    }
}
