/*
 * Defines one boolean measurement flag through FlagProvider, defaulting to false, created once
 * when the class loads.
 */
package unnamed;

public final class MeasurementFlags4 {
    public static final BooleanFlag removeConflictingFirstPartyApis;

    static {
        removeConflictingFirstPartyApis = FlagProvider.INSTANCE.define("measurement.remove_conflicting_first_party_apis.dev", false);
    }
}
