/*
 * Returns the static INSTANCE of CaptureBirdDataMediaSerializerImpl as this type's KSerializer.
 */
package unnamed;

public final class CaptureBirdDataMediaSerializer {
    
    public final KSerializer serializer() {
        return CaptureBirdDataMediaSerializerImpl.INSTANCE;
    }
}
