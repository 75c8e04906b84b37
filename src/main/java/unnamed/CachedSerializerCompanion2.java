/*
 * Returns the serializer held by CachedSerializerOwner's lazily resolved delegate.
 */
package unnamed;

public final class CachedSerializerCompanion2 {
    public final KSerializer serializer() {
        return (KSerializer) CachedSerializerOwner.serializerDelegate.getValue();
    }
}
