// Stand-in for Google Play Billing's ProductDetails: a catalog entry, with the members the billing
// code reads. The stand-in's store has no catalog, so its client never hands one out.
package com.android.billingclient.api;

import java.util.List;

public abstract class ProductDetails {
    public abstract String getProductId();

    public abstract String getProductType();

    public abstract String getName();

    public abstract String getDescription();

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public interface OneTimePurchaseOfferDetails {
        String getFormattedPrice();

        long getPriceAmountMicros();

        String getPriceCurrencyCode();

        String getOfferToken();
    }

    public interface SubscriptionOfferDetails {
        String getBasePlanId();

        String getOfferId();

        String getOfferToken();

        List<String> getOfferTags();

        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase {
        String getFormattedPrice();

        long getPriceAmountMicros();

        String getPriceCurrencyCode();

        String getBillingPeriod();

        int getBillingCycleCount();

        int getRecurrenceMode();
    }
}
