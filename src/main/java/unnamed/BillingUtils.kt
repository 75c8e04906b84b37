/*
 * Wraps the billing client's callback APIs as suspending functions: each call suspends on a
 * cancellable continuation, registers a CancellationHandler and hands the continuation to a result
 * listener. Products that ProductMapper reports as lifetime are handled as in-app items and
 * consumed, and all others are handled as subscriptions and acknowledged. The query helpers run
 * the in-app request and then the subscription request and merge the results into one list.
 * restorePurchases combines queryPurchases with finishPurchase.
 */
package unnamed

import android.icu.util.Currency
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.Locale
import kotlin.coroutines.resume

val logger by lazy {
    tag("BillingUtils")
}

/**
 * Consumes or acknowledges a purchase; an already acknowledged non-lifetime purchase returns true
 * at once, and otherwise the result is whatever the listener resumes with.
 */
suspend fun finishPurchase(
    client: BillingClientHolder,
    purchase: Purchase,
): Boolean? {
    val products = purchase.products
    // One lifetime product is enough to send the whole purchase down the consume branch.
    val isConsumable = products.any { ProductMapper.isLifetimeProduct(it) }
    logger.logInfo(
        "FinishTransaction: products=${purchase.products}, state:${getPurchaseStateName(
            purchase
        )}, order:${purchase.orderId}, isConsumable=$isConsumable, ack:${purchase.isAcknowledged}, subId=${getSubscriptionId(
            purchase
        )}"
    )

    if (isConsumable) {
        val orderId = purchase.orderId
        val purchaseToken = purchase.purchaseToken
        if (purchaseToken != null) {
            val params = ConsumeRequest(1)
            params.purchaseToken = purchaseToken
            // The caller stays suspended until ConsumeResultListener resumes cont or cancellation
            // runs the handler.
            return suspendCancellableCoroutine<Boolean?> { cont ->
                cont.invokeOnCancellation(CancellationHandler(cont, 0))
                client.consumeAsync(ConsumeResultListener(orderId, purchase, cont, 10), params)
            }
        } else {
            ErrorReporter.illegalArgument("Purchase token must be set")
        }
    } else {
        val orderId = purchase.orderId
        // The acknowledge call is skipped for an acknowledged purchase, so repeat calls for it
        // never reach the billing client.
        if (purchase.isAcknowledged) {
            logger.logInfo("FinishTransaction: Purchase already acknowledged $orderId")
            return true
        }
        return suspendCancellableCoroutine<Boolean?> { cont ->
            cont.invokeOnCancellation(CancellationHandler(cont, 1))
            val purchaseToken = purchase.purchaseToken
            if (purchaseToken != null) {
                val params = AcknowledgeRequest(2)
                params.purchaseToken = purchaseToken
                client.acknowledgeAsync(params, AcknowledgeResultListener(orderId, purchase, cont, 10))
            } else {
                ErrorReporter.illegalArgument("Purchase token must be set")
            }
        }
    }
    // Reached only when a consumable purchase has no token and the error report returns.
    return null
}

/**
 * Runs the in-app query and then the subscription query, both appending into one list, so in-app
 * purchases come first; toCollection returns its target, so the second call's value is the merged
 * list.
 */
suspend fun queryPurchases(client: BillingClientHolder): List<Purchase> {
    val purchases = ArrayList<Purchase>()
    queryPurchasesByType(
        client,
        BillingClient.ProductType.INAPP
    ).toCollection(purchases)
    return queryPurchasesByType(
        client,
        BillingClient.ProductType.SUBS
    ).toCollection(purchases)
}

suspend fun queryPurchasesByType(
    client: BillingClientHolder,
    productType: String,
): List<Purchase> {
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation(CancellationHandler(cont, 2))
        // Suspended subscriptions are requested only for subscription queries.
        val includeSuspended = productType == BillingClient.ProductType.SUBS
        if (includeSuspended && productType != BillingClient.ProductType.SUBS) {
            ErrorReporter.illegalArgument(
                "includeSuspendedSubscriptions is only supported for subscription purchases"
            )
        }
        val listener = PurchasesResultListener(cont)
        val clientImpl = client as DefaultBillingClientHolder
        // The query task runs on the background executor and reports on the callback handler, with
        // ListenerTimeoutTask passed alongside 30000L; a null return means nothing was scheduled.
        if (DefaultBillingClientHolder.executeAsync(
                QueryPurchasesTask(clientImpl, listener, productType, includeSuspended),
                30000L,
                ListenerTimeoutTask(clientImpl, listener, 10),
                clientImpl.callbackHandler(),
                clientImpl.backgroundExecutor()
            ) == null
        ) {
            // The task could not be scheduled: report an empty result right away
            val result = clientImpl.unavailableResult()
            // The missing result is recorded with MISSING_RESULT_FROM_EXECUTE_ASYNC before the
            // listener gets the unavailable result and an empty list.
            clientImpl.recordResult(9, result, ResultReason.MISSING_RESULT_FROM_EXECUTE_ASYNC)
            @Suppress("UNUSED_VARIABLE")
            val defaultMarker = ImmutableListBase.DEFAULT
            listener.onResult(result, ArrayImmutableList.EMPTY)
        }
    }
}

fun getPurchaseStateName(purchase: Purchase): String {
    // Unrecognised states keep their number, so a state of 5 becomes "UNKNOWN:5".
    return when (purchase.purchaseState) {
        Purchase.PurchaseState.UNSPECIFIED_STATE -> "UNSPECIFIED_STATE"
        Purchase.PurchaseState.PURCHASED -> "PURCHASED"
        Purchase.PurchaseState.PENDING -> "PENDING"
        else -> "UNKNOWN:${purchase.purchaseState}"
    }
}

fun getSubscriptionId(purchase: Purchase): String? {
    val originalJson = JSONObject(purchase.originalJson)
    val subId = originalJson.optString("obfuscatedAccountId")
    val subProfileId = originalJson.optString("obfuscatedProfileId")
    return if (subId != null || subProfileId != null) subId else null
}

fun getCurrencySymbol(currencyCode: String): String? {
    return try {
        // The symbol is resolved for Locale.US regardless of the device locale; any exception,
        // such as one for an unrecognised code, is logged and yields null.
        val currency = Currency.getInstance(currencyCode)
        currency.getSymbol(Locale.US)
    } catch (e: Exception) {
        logger.logError("Failed to get currency symbol for code: $currencyCode, error: ${e.message}")
        null
    }
}

suspend fun queryProductDetails(
    client: BillingClientHolder,
    productIds: Set<String>,
): List<ProductDetails> {
    val inAppProductIds = LinkedHashSet<String>()
    val subsProductIds = LinkedHashSet<String>()
    for (productId in productIds) {
        // Lifetime ids are queried as in-app products and every other id as a subscription; the
        // in-app details come first in the result.
        if (ProductMapper.isLifetimeProduct(productId)) {
            inAppProductIds.add(productId)
            continue
        }
        subsProductIds.add(productId)
    }

    val productDetails = ArrayList<ProductDetails>()
    queryProductDetailsByType(client, inAppProductIds, BillingClient.ProductType.INAPP)
        .toCollection(productDetails)
    return queryProductDetailsByType(client, subsProductIds, BillingClient.ProductType.SUBS)
        .toCollection(productDetails)
}

suspend fun queryProductDetailsByType(
    client: BillingClientHolder,
    productIds: Set<String>,
    productType: String
): List<ProductDetails> {
    return suspendCancellableCoroutine { cont ->
        if (productIds.isEmpty()) {
            logger.logWarning("Product: productIds is empty!")
            cont.resume(emptyList())
        } else {
            cont.invokeOnCancellation(CancellationHandler(cont, 3))
            val queryBuilder = ProductQueryBuilder(19, false)
            val products = productIds.map { productId ->
                val entryBuilder = ProductEntryBuilder()
                entryBuilder.productId = productId
                entryBuilder.productType = productType
                // Every entry here gets the same productType, so the mixed-type check below can
                // see at most one type.
                if ("first_party" == productType) {
                    ErrorReporter.illegalArgument("Serialized doc id must be provided for first party products.")
                }
                if (entryBuilder.productId == null) {
                    ErrorReporter.illegalArgument("Product id must be provided.")
                }
                ProductEntry(entryBuilder)
            }
            if (products.isEmpty()) {
                ErrorReporter.illegalArgument("Product list cannot be empty.")
            }
            val productTypes = HashSet<String?>()
            for (product in products) {
                // play_pass_subs entries are left out of the type count, so they may sit beside
                // one other type.
                if ("play_pass_subs" != product.productType) {
                    productTypes.add(product.productType)
                }
            }
            if (productTypes.size > 1) {
                ErrorReporter.illegalArgument("All products should be of the same product type.")
            }
            val productList = ImmutableListBase.copyOf(products)
            queryBuilder.productList = productList
            if (productList == null) {
                ErrorReporter.illegalArgument("Product list must be set to a non empty list.")
            }
            // ProductDetailsResultListener receives the product type and cont, and the caller
            // stays suspended until it resumes cont or cancellation runs the handler.
            client.queryProductDetailsAsync(
                ProductQueryParams(queryBuilder, 0.toByte()),
                ProductDetailsResultListener(productType, cont, 9)
            )
        }
    }
}

/**
 * Returns false only when fetching purchases fails; errors while finishing single purchases are
 * logged and skipped, and finishPurchase's result is ignored, so true does not mean every purchase
 * was finished.
 */
suspend fun restorePurchases(client: BillingClientHolder): Boolean {
    try {
        val purchases = queryPurchases(client)

        purchases.forEachIndexed { index, purchase ->
            val purchaseState = purchase.purchaseState
            val isFinished = purchase.isAcknowledged
            val subId = getSubscriptionId(
                purchase
            )
            // Only purchased, unacknowledged purchases with a non-empty account id are finished.
            // The logged index is zero-based, so the first of three shows as [0/3].
            if (purchaseState == Purchase.PurchaseState.PURCHASED && !isFinished && !subId.isNullOrEmpty()) {
                try {
                    logger.logInfo(
                        "RestorePurchases: Restored purchase [$index/${purchases.size}]: products=${purchase.products}, token=${purchase.purchaseToken}, subId=$subId"
                    )
                    finishPurchase(
                        client,
                        purchase
                    )
                } catch (e: Exception) {
                    logger.logError(
                        "RestorePurchases: Failed to finish restored purchase: products=${purchase.products}, token=${purchase.purchaseToken}, subId=$subId, error=${e.toLogString()}"
                    )
                }
            }
        }
    } catch (e: Exception) {
        logger.logError("RestorePurchases: failed to fetch purchases: ${e.message}")
        return false
    }
    return true
}
