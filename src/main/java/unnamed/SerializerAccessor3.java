/*
 * Returns the KSerializer obtained from AnnotatedSerializerHolder's cached-serializer delegate.
 */
package unnamed;

public final class SerializerAccessor3 {
    public final KSerializer serializer() {
        return (KSerializer) AnnotatedSerializerHolder.$cachedSerializer$delegate.getValue();
    }
}
