/*
 * Exposes the shared IoTPlayV2CMDSerializer instance as its serializer.
 */
package unnamed;

public final class LullabySerializers {
    public final KSerializer serializer() {
        return IoTPlayV2CMDSerializer.INSTANCE;
    }
}
