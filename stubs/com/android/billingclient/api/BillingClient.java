// Stand-in for Google Play Billing's BillingClient. It stands for a reachable store whose catalog is
// empty and whose account owns nothing: it answers unpaid. Every product queried comes back not found,
// the purchase list is empty, a purchase flow finds no such item, and there is no purchase to consume
// or acknowledge. Calls made before startConnection answer SERVICE_DISCONNECTED, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final PendingPurchasesParams pendingPurchasesParams;
    private final boolean autoServiceReconnection;
    private volatile boolean ready;

    private BillingClient(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.pendingPurchasesParams = builder.pendingPurchasesParams;
        this.autoServiceReconnection = builder.autoServiceReconnection;
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public boolean isReady() { return ready; }

    /**
     * In this stub the state listener is called at once on the calling thread with OK, and
     * onBillingServiceDisconnected is never called; the real client binds to the Play service and
     * calls back later on the main thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        String id = params.productDetailsParamsList.isEmpty() ? "" : params.productDetailsParamsList.get(0).productDetails.getProductId();
        return result(BillingResponseCode.ITEM_UNAVAILABLE, "Product not in the store's catalog: " + id);
    }

    /**
     * This and the other async calls here answer synchronously on the calling thread, where the
     * real client calls back asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            unfetched.add(new UnfetchedProduct(p.productId, p.productType, UnfetchedProduct.PRODUCT_NOT_FOUND));
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        responseListener.onProductDetailsResponse(result, new QueryProductDetailsResult(Collections.emptyList(), ready ? unfetched : Collections.emptyList()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), new ArrayList<>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(notOwned(params.getPurchaseToken()), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(notOwned(params.getPurchaseToken()));
    }

    private BillingResult notOwned(String purchaseToken) {
        return ready ? result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase on the account with token " + purchaseToken) : disconnected();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready; call startConnection first");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;
        private boolean autoServiceReconnection;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enableAutoServiceReconnection() { autoServiceReconnection = true; return this; }

        public Builder enablePendingPurchases(PendingPurchasesParams params) { pendingPurchasesParams = params; return this; }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(this);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }
}
