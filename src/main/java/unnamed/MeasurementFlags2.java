/*
 * Holds one flag handle, built from a string key with a default of false.
 */
package unnamed;

public final class MeasurementFlags2 {
    public static final j4e LAST_DEEP_LINK_REFERRER_CAMPAIGN = cqc.c.c("measurement.sdk.collection.last_deep_link_referrer_campaign2", false);
}
