/*
 * Supplies ResultSerializer.INSTANCE, the same shared object on every call.
 */
package unnamed;

public final class SerializerCompanion {
    public final KSerializer serializer() {
        return ResultSerializer.INSTANCE;
    }
}
