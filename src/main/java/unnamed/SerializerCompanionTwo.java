/*
 * Supplies OtaSerializer.INSTANCE, the same shared object on every call.
 */
package unnamed;

public final class SerializerCompanionTwo {
    public final KSerializer serializer() {
        return OtaSerializer.INSTANCE;
    }
}
