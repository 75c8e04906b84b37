/*
 * Returns the shared ServiceSerializer instance, the same object on every call.
 */
package unnamed;

public final class ServiceSerializerHolder {
    public final xa7 serializer() {
        return ServiceSerializer.instance;
    }
}
