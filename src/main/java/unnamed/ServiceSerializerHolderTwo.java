/*
 * Returns the shared ServiceSerializerTwo instance, the same object on every call.
 */
package unnamed;

public final class ServiceSerializerHolderTwo {
    public final xa7 serializer() {
        return ServiceSerializerTwo.instance;
    }
}
