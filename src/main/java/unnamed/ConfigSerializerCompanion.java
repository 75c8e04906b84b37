/*
 * Gives access to the shared ConfigSerializer instance through serializer().
 */
package unnamed;

public final class ConfigSerializerCompanion {

    public final KSerializer serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
