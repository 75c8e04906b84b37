// Stand-in for Google Play Billing's PendingPurchasesParams: which kinds of purchase may arrive pending.
package com.android.billingclient.api;

/**
 * Play Billing's build() throws unless enableOneTimeProducts() was called; this stub builds either
 * way.
 */
public final class PendingPurchasesParams {
    final boolean oneTimeProducts;
    final boolean prepaidPlans;

    private PendingPurchasesParams(boolean oneTimeProducts, boolean prepaidPlans) {
        this.oneTimeProducts = oneTimeProducts;
        this.prepaidPlans = prepaidPlans;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private boolean oneTimeProducts;
        private boolean prepaidPlans;

        public Builder enableOneTimeProducts() { oneTimeProducts = true; return this; }

        public Builder enablePrepaidPlans() { prepaidPlans = true; return this; }

        public PendingPurchasesParams build() { return new PendingPurchasesParams(oneTimeProducts, prepaidPlans); }
    }
}
