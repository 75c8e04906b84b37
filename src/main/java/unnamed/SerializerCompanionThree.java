/*
 * Supplies StatusSerializer.INSTANCE, the same shared object on every call.
 */
package unnamed;

public final class SerializerCompanionThree {
    public final KSerializer serializer() {
        return StatusSerializer.INSTANCE;
    }
}
