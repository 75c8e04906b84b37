/*
 * Returns the same shared serializer instance on every call.
 */
package unnamed;

public final class ObjectSerializerProvider {
    public final KSerializer serializer() {
        return ObjectSerializerProviderSerializer.INSTANCE;
    }
}
