/*
 * Creates two boolean flags for the measurement service's store safelists once, at class load,
 * through the shared factory, both defaulting to true.
 */
package unnamed;

public final class StoreFlags {
    public static final BooleanFlag storeNullSafelist;
    public static final BooleanFlag storeSafelist;

    static {
        FlagFactory provider = FlagProvider.factory;
        storeNullSafelist = provider.createBoolean("measurement.service.store_null_safelist", true);
        storeSafelist = provider.createBoolean("measurement.service.store_safelist", true);
    }
}
