/*
 * Returns the shared StatusInfoSerializer instance, the same object on every call.
 */
package unnamed;

public final class StatusInfoSerializers {
    public final KSerializer serializer() {
        return StatusInfoSerializer.INSTANCE;
    }
}
