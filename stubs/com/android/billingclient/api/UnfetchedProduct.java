// Stand-in for Google Play Billing's UnfetchedProduct: a queried product the store did not return, with why.
package com.android.billingclient.api;

public final class UnfetchedProduct {
    /** The product is not in the store's catalog. */
    static final int PRODUCT_NOT_FOUND = 3;

    private final String productId;
    private final String productType;
    private final int statusCode;

    UnfetchedProduct(String productId, String productType, int statusCode) {
        this.productId = productId;
        this.productType = productType;
        this.statusCode = statusCode;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public int getStatusCode() { return statusCode; }
}
