/*
 * Returns the shared BabyAnalyticsScoresSerializer instance as an xa7 serializer.
 */
package unnamed;

public final class SerializerHolderA2 {
    public final xa7 serializer() {
        return BabyAnalyticsScoresSerializer.INSTANCE;
    }
}
