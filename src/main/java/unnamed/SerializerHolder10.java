/*
 * Supplies the GraphicDeviceInfo serializer singleton.
 */
package unnamed;

public final class SerializerHolder10 {
    public final KSerializer serializer() {
        return GraphicDeviceInfoSerializer.INSTANCE;
    }
}
