/*
 * Hands out the single StreamControlDataSerializer.INSTANCE, cast to KSerializer.
 */
package unnamed;

public final class StreamControlDataCompanion {
    public final KSerializer serializer() {
        return (KSerializer)StreamControlDataSerializer.INSTANCE;
    }
}
