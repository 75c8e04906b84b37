/*
 * Returns the shared ModelSerializer.INSTANCE, typed as xa7, on every call.
 */
package unnamed;

public final class ModelSerializerHolder {
    public final xa7 serializer() {
        return ModelSerializer.INSTANCE;
    }
}
