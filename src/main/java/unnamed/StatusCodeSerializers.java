/*
 * Returns the shared StatusCodeSerializer instance, the same object on every call.
 */
package unnamed;

public final class StatusCodeSerializers {
    public final KSerializer serializer() {
        return StatusCodeSerializer.INSTANCE;
    }
}
