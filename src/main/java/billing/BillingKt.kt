/*
 * Wraps the Play Billing client's callback APIs as suspend functions for querying purchases and
 * product details and for finishing purchases. finishPurchase routes a purchase: if any of its
 * product ids passes isLifetimeProduct, the purchase is consumed, otherwise it is acknowledged.
 * restorePurchases gathers purchases from queryAllPurchases and sends each purchased,
 * unacknowledged one with a non-empty subId down that path. Product lookups split ids the same way
 * into INAPP and SUBS queries and join the two results. The client is always passed in by the
 * caller, and all logging goes through one shared, lazily created tagged logger.
 */
package billing

import android.content.Context
import android.icu.util.Currency
import android.os.Build
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.TagLogger
import java.util.Locale

/**
 * lazy delays building the TagLogger until the first log call, and getLogger returns that same
 * instance from then on.
 */
private val logger = lazy { TagLogger("GoogleIap") }

internal fun getLogger(): TagLogger = logger.value

// MARK: - Shared Logic

/**
 * 构建 QueryPurchasesParams，统一 inapp / subs 参数拼装逻辑。
 * 订阅查询时额外包含已暂停的订阅。
 */
fun queryParams(productType: String): QueryPurchasesParams {
    val builder = QueryPurchasesParams.newBuilder()
        .setProductType(productType)

    // Only SUBS queries also include suspended subscriptions; INAPP queries carry just the product
    // type.
    if (productType == BillingClient.ProductType.SUBS) {
        builder.includeSuspendedSubscriptions(true)
    }

    return builder.build()
}

/**
 * 未能查询到的产品状态码 → 可读文本。
 */
fun productStatusName(responseCode: Int): String = when (responseCode) {
    // This numbering is separate from responseCodeName, so code 2 here reads
    // INVALID_PRODUCT_ID_FORMAT, not SERVICE_UNAVAILABLE; unmapped codes such as 7 become
    // "UNKNOWN_7".
    2 -> "INVALID_PRODUCT_ID_FORMAT"
    3 -> "PRODUCT_NOT_FOUND"
    4 -> "NO_ELIGIBLE_OFFER"
    else -> "UNKNOWN_$responseCode"
}

/**
 * 根据购买状态返回文本名称。
 */
fun Purchase.purchaseStateName(): String = when (this.purchaseState) {
    // The else branch keeps unexpected states visible in logs, for example a state of 9 renders as
    // "UNKNOWN:9".
    Purchase.PurchaseState.PURCHASED -> "PURCHASED"
    Purchase.PurchaseState.PENDING -> "PENDING"
    Purchase.PurchaseState.UNSPECIFIED_STATE -> "UNSPECIFIED_STATE"
    else -> "UNKNOWN:${this.purchaseState}"
}

// MARK: - Billing Client

/**
 * 创建 BillingClient，启用一次性商品与预付费方案的待处理购买。
 */
fun createBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient {
    // Pending purchases are enabled for one-time products and prepaid plans, so purchases reaching
    // the listener or the queries may be in the PENDING state.
    return BillingClient.newBuilder(context)
        .setListener(listener)
        .enableAutoServiceReconnection()
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .enablePrepaidPlans()
                .build()
        )
        .build()
}

// MARK: - Consume Purchase

/**
 * 消耗一次性商品购买。
 */
suspend fun consumePurchase(billingClient: BillingClient, purchase: Purchase): Boolean {
    // orderId and subId are read up front only for the log lines written in the callback.
    val orderId = purchase.getOrderId()
    val subId = purchase.subId
    val consumeParams = ConsumeParams.newBuilder()
        .setPurchaseToken(purchase.getPurchaseToken())
        .build()

    // The result is true only for an OK response code; any other code is logged with its debug
    // message and returns false instead of throwing.
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { if (cont.isActive) cont.resume(false) }
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            val success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK

            if (success) {
                getLogger().info("FinishTransaction: Consumed purchase ${orderId}, subId=${subId}")
            } else {
                getLogger().error("FinishTransaction: Failed to consume ${orderId}: subId=${subId}, code=${billingResult.getResponseCode()}, msg=${billingResult.getDebugMessage()}")
            }

            // The isActive guard keeps a late callback from resuming a continuation that has
            // already completed or been cancelled.
            if (cont.isActive) cont.resume(success)
        }
    }
}

// MARK: - Finish Transaction

/**
 * 完成 Google 交易。
 * - 一次性商品：consumePurchase()
 * - 订阅商品：acknowledgePurchase()
 */
suspend fun finishPurchase(billingClient: BillingClient, purchase: Purchase): Boolean {
    val products = purchase.getProducts()
    val orderId = purchase.getOrderId()
    val subId = purchase.subId
    val productIds = purchase.getProducts()
    // One matching id is enough: a purchase with products [a, b] where only b passes
    // isLifetimeProduct is consumed as a whole.
    val isLifetime = productIds.any {
        isLifetimeProduct(it)
    }

    getLogger().info("FinishTransaction: products=${products}, state:${purchase.purchaseStateName()}, order:${orderId}, isConsumable=${isLifetime}, ack:${purchase.isAcknowledged}, subId=${subId}")

    // The Boolean from the chosen path is returned unchanged, so false means the consume or
    // acknowledge request did not return OK.
    if (isLifetime) {
        return consumePurchase(billingClient, purchase)
    } else {
        return acknowledgePurchase(billingClient, purchase)
    }
}

// MARK: - Acknowledge Purchase

/**
 * 确认订阅购买。
 * 如果已经确认过则跳过。
 */
suspend fun acknowledgePurchase(billingClient: BillingClient, purchase: Purchase): Boolean {
    val orderId = purchase.getOrderId()

    // An already acknowledged purchase returns true without a billing request, so calling this
    // again for the same purchase makes no second call.
    if (purchase.isAcknowledged) {
        getLogger().info("FinishTransaction: Purchase already acknowledged ${orderId}")
        return true
    }

    // The params are built inside the suspend block, but the success rule and the guarded resume
    // match consumePurchase.
    return suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { if (cont.isActive) cont.resume(false) }
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build()
        billingClient.acknowledgePurchase(acknowledgeParams) { billingResult ->
            val success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
            val subId = purchase.subId

            if (success) {
                getLogger().info("FinishTransaction: Acknowledged purchase ${orderId}, subId=${subId}")
            } else {
                getLogger().error("FinishTransaction: Failed to acknowledge ${orderId}, subId=${subId}, code=${billingResult.getResponseCode()}, msg=${billingResult.getDebugMessage()}")
            }

            if (cont.isActive) cont.resume(success)
        }
    }
}

// MARK: - Restore Purchases

/**
 * 查询全部 Google 订单（INAPP + SUBS），对已购买、未确认且带 subId 的订单调用 finishPurchase。
 */
suspend fun restorePurchases(billingClient: BillingClient): Boolean {
    // Query failures land in the outer catch and yield false. Failures for a single purchase are
    // caught inside the loop, so the remaining purchases are still processed and the result stays
    // true.
    return try {
        val purchases = queryAllPurchases(billingClient)
        purchases.forEachIndexed { index, purchase ->
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                val subId = purchase.subId
                // A null or empty subId skips the purchase; return@forEachIndexed only moves on to
                // the next element.
                if(subId.isNullOrEmpty()) {
                    return@forEachIndexed
                }
                val productId = purchase.getProducts()
                val purchaseToken = purchase.getPurchaseToken()
                try {
                    // index is zero-based, so with three purchases the last log line shows [2/3].
                    getLogger().info("RestorePurchases: Restored purchase [$index/${purchases.size}]: products=$productId, token=$purchaseToken, subId=$subId")

                    // The Boolean result is ignored here; a false outcome is recorded only by the
                    // log lines inside consume or acknowledge.
                    finishPurchase(billingClient, purchase)

                } catch (e: Exception) {
                    getLogger().error("RestorePurchases: Failed to finish restored purchase: products=$productId, token=$purchaseToken, subId=$subId, error=${e.stackTraceToString()}")
                }
            }
        }

        return true

    } catch (e: Exception) {
        getLogger().error("RestorePurchases: failed to fetch purchases: ${e.message}")
        false
    }
}

// MARK: - Query Purchases

/**
 * queryAllPurchases — 查询所有 Google 订单（INAPP + SUBS）。
 */
suspend fun queryAllPurchases(billingClient: BillingClient): List<Purchase> {
    // The two queries run one after the other; if the INAPP query throws, SUBS is never queried
    // and the exception reaches the caller.
    val inappPurchases = queryPurchasesByType(billingClient, BillingClient.ProductType.INAPP)
    val subPurchases = queryPurchasesByType(billingClient, BillingClient.ProductType.SUBS)

    // The combined list has INAPP purchases first, then subscriptions.
    return  inappPurchases + subPurchases
}

/**
 * 查询订阅购买记录。
 */
suspend fun querySubscriptionPurchases(billingClient: BillingClient): List<Purchase> =
    queryPurchasesByType(billingClient, BillingClient.ProductType.SUBS)

/**
 * 取一次性商品的币种符号（如 "$", "¥", "€"）
 */
val ProductDetails.OneTimePurchaseOfferDetails.oneTimeCurrencySymbol: String?
    get() = currencySymbol(priceCurrencyCode)

/**
 * 取订阅商品的币种符号
 */
val ProductDetails.PricingPhase.subscriptionCurrencySymbol: String?
    get() = currencySymbol(priceCurrencyCode)

// MARK: - Extension Helpers

/**
 * 获取购买关联的 subId。
 */
val Purchase.subId: String?
    get() = this.getAccountIdentifiers()?.getObfuscatedAccountId()

/**
 * BillingResponseCode → 可读文本。
 */
fun responseCodeName(responseCode: Int): String = when (responseCode) {
    // These codes are BillingResponseCode values; any unlisted code, such as 9, renders as
    // "UNKNOWN_9".
    0 -> "OK"
    1 -> "USER_CANCELED"
    2 -> "SERVICE_UNAVAILABLE"
    3 -> "BILLING_UNAVAILABLE"
    4 -> "ITEM_UNAVAILABLE"
    5 -> "DEVELOPER_ERROR"
    6 -> "ERROR"
    7 -> "ITEM_ALREADY_OWNED"
    8 -> "ITEM_NOT_OWNED"
    12 -> "NETWORK_ERROR"
    -1 -> "SERVICE_DISCONNECTED"
    -2 -> "FEATURE_NOT_SUPPORTED"
    -3 -> "SERVICE_TIMEOUT"
    else -> "UNKNOWN_${responseCode}"
}

/**
 * 币种代码 → 币种符号，失败时返回 null。
 */
private fun currencySymbol(code: String): String? {
    return try {
        // On API N and above android.icu Currency is used, below it java.util Currency; both give
        // the symbol for Locale.US, so "USD" gives "$".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Currency.getInstance(code).getSymbol(Locale.US)
        } else {
            java.util.Currency.getInstance(code).getSymbol(Locale.US)
        }
    } catch (e: Exception) {
        // Unknown or malformed codes make getInstance throw, and that is turned into a logged null
        // instead of an exception.
        getLogger().error("Failed to get currency symbol for code: $code, error: ${e.message}")
        null
    }
}

/**
 * 按商品类型查询购买记录；查询失败时抛出异常。
 */
internal suspend fun queryPurchasesByType(billingClient: BillingClient, productType: String): List<Purchase> = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { if (cont.isActive) cont.resume(emptyList()) }
    // Cancellation resumes with an empty list, so a cancelled caller sees no purchases rather than
    // an error.
    val params = queryParams(productType)

    // A non-OK response throws an Exception carrying the code, list size and message;
    // restorePurchases depends on this to return false.
    billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            getLogger().info("PurchaseList: count=${purchases.size}")
            purchases.forEachIndexed { i, p ->
                getLogger().info("PurchaseList[$i/${purchases.size}]: products=${p.getProducts()}, state=${p.purchaseStateName()}, time:${p.getPurchaseTime()}, subId:${p.subId}/${p.getAccountIdentifiers()?.getObfuscatedProfileId()}, isAcknowledged:${p.isAcknowledged}, isAutoRenewing:${p.isAutoRenewing}, token:${p.purchaseToken}, signature:${p.getSignature()}, packageName:${p.getPackageName()}, pendingPurchaseUpdate:${p.getPendingPurchaseUpdate()?.getPurchaseToken()}, skus:${p.getSkus()}.")
            }
            cont.resume(purchases)
        } else {
            getLogger().warning("PurchaseList: code=${billingResult.getResponseCode()}, list.size=${purchases.size}, msg=${billingResult.getDebugMessage()}")
            cont.resumeWithException(Exception("PurchaseList: code=${billingResult.getResponseCode()}, list.size=${purchases.size}, msg=${billingResult.getDebugMessage()}"))
        }
    }
}

// MARK: - Fetch Products

/**
 * 按一次性 / 订阅分组查询产品详情，并合并结果。
 */
suspend fun queryProductDetails(
    billingClient: BillingClient,
    productIds: Set<String>
): List<ProductDetails> {
    // Each id goes into exactly one set, and any id that fails isLifetimeProduct is treated as a
    // subscription.
    val lifetimeIds = mutableSetOf<String>()
    val subscriptionIds = mutableSetOf<String>()

    for (id in productIds) {
        if (isLifetimeProduct(id)) lifetimeIds += id else subscriptionIds += id
    }

    // The INAPP query runs first and its details come first in the result. A failed query adds an
    // empty list instead of throwing, so the caller can get only part of the results.
    return queryProductDetailsByType(
        billingClient = billingClient,
        productIds = lifetimeIds,
        productType = BillingClient.ProductType.INAPP
    ) + queryProductDetailsByType(
        billingClient = billingClient,
        productIds = subscriptionIds,
        productType = BillingClient.ProductType.SUBS
    )
}

private suspend fun queryProductDetailsByType(
    billingClient: BillingClient,
    productIds: Set<String>,
    productType: String
): List<ProductDetails> = suspendCancellableCoroutine { cont ->
    if (productIds.isEmpty()) {
        // An empty set resumes at once with an empty list and makes no client call, for example
        // the INAPP query when every id is a subscription.
        getLogger().warning("Product: productIds is empty!")
        cont.resume(emptyList())
        return@suspendCancellableCoroutine
    }

    cont.invokeOnCancellation { if (cont.isActive) cont.resume(emptyList()) }

    val productList = productIds.map {
        QueryProductDetailsParams.Product
            .newBuilder()
            .setProductId(it)
            .setProductType(productType)
            .build()
    }
    val params = QueryProductDetailsParams.newBuilder()
        .setProductList(productList)
        .build()

    // Unfetched products are logged with their status names whatever the response code.
    billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsResult ->
        getLogger().info("Product: query ${productType} products, code=${billingResult.getResponseCode()}, ${productDetailsResult.getProductDetailsList().size} fetched, ${productDetailsResult.getUnfetchedProductList().size} unfetched, msg=${billingResult.getDebugMessage()}.")
        productDetailsResult.getUnfetchedProductList().forEachIndexed { index, product ->
            getLogger().warning("Product: Unfetched [${index}/${productDetailsResult.getUnfetchedProductList().size}] id=${product.getProductId()}, type=${product.getProductType()}, state=${product.getStatusCode()}/${productStatusName(product.getStatusCode())}!")
        }
        // Unlike queryPurchasesByType, a non-OK response returns an empty list here rather than
        // throwing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            cont.resume(productDetailsResult.getProductDetailsList())
        } else {
            getLogger().error("Product: Query product details failed: responseCode=${billingResult.getResponseCode()}, message: ${billingResult.getDebugMessage()}")
            cont.resume(emptyList())
        }
    }
}
