/*
 * Holds one boolean flag, created through the shared flag factory with the default false.
 */
package unnamed;

public final class CollectionFlags {
    public static final BooleanFlag updateWithAnalyticsFixFlag = FlagProvider.factory.createFlag("measurement.collection.service.update_with_analytics_fix", false);
}
