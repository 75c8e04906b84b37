/*
 * Returns the shared ServiceSerializerThree instance, the same object on every call.
 */
package unnamed;

public final class ServiceSerializerHolderThree {
    public final xa7 serializer() {
        return ServiceSerializerThree.instance;
    }
}
