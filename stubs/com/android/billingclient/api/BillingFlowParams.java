// Stand-in for Google Play Billing's BillingFlowParams: what a purchase flow buys (product, offer,
// replaced subscription) and for which obfuscated account.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final String obfuscatedAccountId;
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(String obfuscatedAccountId, List<ProductDetailsParams> productDetailsParamsList) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String obfuscatedAccountId;
        private List<ProductDetailsParams> productDetailsParamsList;

        public Builder setObfuscatedAccountId(String id) { obfuscatedAccountId = id; return this; }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { productDetailsParamsList = list; return this; }

        /**
         * Nothing is checked here; the real build throws IllegalArgumentException when no product
         * details are given.
         */
        public BillingFlowParams build() { return new BillingFlowParams(obfuscatedAccountId, productDetailsParamsList); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;
        final SubscriptionProductReplacementParams replacementParams;

        private ProductDetailsParams(ProductDetails details, String offerToken, SubscriptionProductReplacementParams replacement) {
            this.productDetails = details;
            this.offerToken = offerToken;
            this.replacementParams = replacement;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;
            private SubscriptionProductReplacementParams replacementParams;

            public Builder setProductDetails(ProductDetails details) { productDetails = details; return this; }

            public Builder setOfferToken(String token) { offerToken = token; return this; }

            public Builder setSubscriptionProductReplacementParams(SubscriptionProductReplacementParams params) {
                replacementParams = params;
                return this;
            }

            /**
             * The real build throws when the product details are unset; this one accepts null.
             */
            public ProductDetailsParams build() { return new ProductDetailsParams(productDetails, offerToken, replacementParams); }
        }

        public static final class SubscriptionProductReplacementParams {
            final String oldProductId;
            final int replacementMode;

            private SubscriptionProductReplacementParams(String oldProductId, int replacementMode) {
                this.oldProductId = oldProductId;
                this.replacementMode = replacementMode;
            }

            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private String oldProductId;
                private int replacementMode;

                public Builder setOldProductId(String id) { oldProductId = id; return this; }

                public Builder setReplacementMode(int mode) { replacementMode = mode; return this; }

                public SubscriptionProductReplacementParams build() {
                    return new SubscriptionProductReplacementParams(oldProductId, replacementMode);
                }
            }
        }
    }
}
