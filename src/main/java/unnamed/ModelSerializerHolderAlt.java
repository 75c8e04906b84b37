/*
 * Returns the shared ModelSerializerAlt.INSTANCE, typed as xa7, on every call.
 */
package unnamed;

public final class ModelSerializerHolderAlt {
    public final xa7 serializer() {
        return ModelSerializerAlt.INSTANCE;
    }
}
