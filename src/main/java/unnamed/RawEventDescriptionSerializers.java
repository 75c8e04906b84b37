/*
 * Exposes the shared RawEventDescriptionSerializer instance through a serializer() accessor
 * method.
 */
package unnamed;

public final class RawEventDescriptionSerializers {
    public final KSerializer serializer() {
        return RawEventDescriptionSerializer.INSTANCE;
    }
}
