/*
 * Reads one pricing phase from a JSON object into final fields.
 */
package unnamed;

import org.json.JSONObject;

public final class ProductPricingPhase {
    public final String billingPeriod;
    public final String priceCurrencyCode;
    public final String formattedPrice;
    public final long priceAmountMicros;
    public final int recurrenceMode;
    public final int billingCycleCount;

    public ProductPricingPhase(JSONObject json) {
        // The opt getters do not throw on a missing key. Strings come back empty and numbers come
        // back 0, so an absent field looks the same as a zero or empty value.
        this.billingPeriod = json.optString("billingPeriod");
        this.priceCurrencyCode = json.optString("priceCurrencyCode");
        this.formattedPrice = json.optString("formattedPrice");
        this.priceAmountMicros = json.optLong("priceAmountMicros");
        this.recurrenceMode = json.optInt("recurrenceMode");
        this.billingCycleCount = json.optInt("billingCycleCount");
    }
}
