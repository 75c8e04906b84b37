// Stand-in for Google Play Billing's QueryPurchasesParams: the product type of the purchases to list.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;
    final boolean includeSuspended;

    private QueryPurchasesParams(String productType, boolean includeSuspended) {
        this.productType = productType;
        this.includeSuspended = includeSuspended;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String productType;
        private boolean includeSuspended;

        public Builder setProductType(String productType) { this.productType = productType; return this; }

        public Builder includeSuspendedSubscriptions(boolean include) { includeSuspended = include; return this; }

        /**
         * An unset product type stays null here; Play Billing's build() throws
         * IllegalArgumentException instead.
         */
        public QueryPurchasesParams build() { return new QueryPurchasesParams(productType, includeSuspended); }
    }
}
