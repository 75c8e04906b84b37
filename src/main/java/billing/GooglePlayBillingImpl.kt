/*
 * Implements the payment service on top of the Google Play Billing client as one process-wide
 * object, which is also the client's purchase-update listener. Each public operation first calls
 * connectWithTimeout, which creates the client on first use and waits for its setup callback.
 * Product and purchase queries then run on a one-thread dispatcher, while the billing flow and the
 * store pages run on the main dispatcher. fetchProducts fills a product cache that purchaseProduct
 * and finishTransaction depend on. purchaseProduct only reports whether the flow launched; the
 * final outcome arrives through onPurchasesUpdated, which acknowledges purchased items and reports
 * them to the listener.
 */
package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.TagLogger
import payment.KtProductsResult
import payment.PaymentPlatform
import payment.PaymentService
import payment.PurchaseListener
import payment.PurchaseRequest
import payment.PurchaseResult
import payment.PurchaseStatus
import payment.TransactionListResult
import sdk.SdkCore
import sdk.contextOf
import sdk.getActivity
import time.Clock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Google Play IAP service provider implementation
 */
object GooglePlayBillingImpl : PaymentService, PurchasesUpdatedListener {

    /**
     * A getter rather than a stored value, so getLogger() is called again on every log statement.
     */
    private val logger: TagLogger get() = getLogger()

    /**
     * Set by setListener; while it is null, purchase updates and errors are only written to the
     * log as warnings.
     */
    private var listener: PurchaseListener? = null
    /**
     * Every withContext(scope) block in this object runs on this single named thread, off the main
     * thread.
     */
    private val scope = newFixedThreadPoolContext(1, "google-iap")

    // Billing client is created lazily on first use
    private val clientLazy = lazy { createClient() }

    private val provider = PaymentPlatform.GOOGLE_PLAY_BILLING

    /**
     * Filled only by fetchProducts and read by purchaseProduct and finishTransaction, so both fail
     * with an error until products have been fetched; guarded by mutex.
     */
    private val productsById = mutableMapOf<String, ProductDetails>()
    /**
     * Keyed by the requested product id, so a second purchase of the same id replaces the earlier
     * query. handlePurchasesUpdated reads the newest entry, and no code here removes entries.
     */
    private val pendingPurchases = mutableMapOf<String, SubscriptionQuery>()

    /**
     * Coroutine mutex that guards both maps; it suspends instead of blocking a thread while
     * waiting.
     */
    private val mutex = Mutex()
    /**
     * A blocking lock is used for the connected flag because the flag is written from billing
     * client callbacks that are not coroutines.
     */
    private val stateLock = ReentrantLock()

    /**
     * True only after a setup callback with response code 0; cleared again when the service
     * disconnects.
     */
    private var connected = false

    // Lazy client creation with Context from SDK
    private fun createClient(): BillingClient {
        // Throws IllegalStateException when the SDK has no context; the lazy value then stays
        // uncreated, so the next getClient call tries again.
        val ctx = getAppContext()
        return createBillingClient(ctx, this)
    }

    private fun getActivity(): Activity? = SdkCore.getActivity()

    /**
     * May throw when the client cannot be created; ensureConnected catches this and reports false.
     */
    private fun getClient(): BillingClient = clientLazy.value

    /**
     * Get application context from SDK
     */
    private fun getAppContext(): Context {
        val context = SdkCore.contextOf()
        return context?.applicationContext
            ?: throw IllegalStateException("Context is required to initialize GooglePlayBillingPaymentImpl")
    }

    /**
     * Turns the callback-based startConnection into a suspend call. It resumes true at once when
     * the flag is set and the client reports ready; otherwise it starts a new connection and
     * resumes with the setup outcome.
     */
    private suspend fun ensureConnected(): Boolean = suspendCoroutine { continuation ->
        val client = try { getClient() } catch (ex: Exception) {
            logger.error("BillingClient: Failed to create instance: ${ex.stackTraceToString()}"); null
        }
        if (client == null) {
            logger.warning("BillingClient: instance is null!")
            continuation.resume(false); return@suspendCoroutine
        }
        // The flag alone is not trusted: a client that is no longer ready triggers a reconnect
        // even if the flag is still true.
        val connectedNow = stateLock.withLock { connected }
        if (connectedNow && client.isReady()) {
            logger.info("BillingClient: connected and ready.")
            continuation.resume(true)
            return@suspendCoroutine
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                logger.warning("BillingClient: connection responseCode=${billingResult.responseCode}, msg=${billingResult.debugMessage}")
                // Only code 0 counts as success. Any other code stores false, so
                // connectWithTimeout keeps polling until it times out.
                val ok = (billingResult.responseCode == 0)
                stateLock.withLock { connected = ok }
                // The listener can fire more than once, for example a disconnect after a
                // successful setup. Resuming an already resumed continuation throws
                // IllegalStateException, which this catch turns into a log entry.
                try { if (continuation.context.isActive) continuation.resume(ok) } catch (e: Exception) {
                    logger.error("BillingClient: connected err=${e.stackTraceToString()}")
                }
            }
            override fun onBillingServiceDisconnected() {
                logger.warning("BillingClient: disconnected!")
                // Clearing the flag here makes the next operation start a new connection instead
                // of trusting a dead client.
                stateLock.withLock { connected = false }
                try { if (continuation.context.isActive) continuation.resume(false) } catch (e: Exception) {
                    logger.error("BillingClient: disconnected err=${e.stackTraceToString()}")
                }
            }
        })
    }

    /**
     * Returns true only once the connected flag is seen as true within the limit. The limit is at
     * least 3 seconds: an argument of 1 waits up to 3 s, and 10 waits up to 10 s.
     */
    private suspend fun connectWithTimeout(timeoutSeconds: Int): Boolean {
        return try {
            withTimeout(Math.max(3, timeoutSeconds).toDuration(DurationUnit.SECONDS)) {
                val start = Clock.now(false)
                // The value returned by ensureConnected is ignored; the loop re-reads the flag
                // every 500 ms. If setup failed, the flag stays false until withTimeout throws,
                // and the catch below turns that into false.
                ensureConnected()
                while (true) {
                    if (stateLock.withLock { connected }) break
                    delay(500.toDuration(DurationUnit.MILLISECONDS))
                }
                val elapsed = Clock.now(false) - start
                logger.info("BillingClient: connected after $elapsed ms.")
                true
            }
        } catch (ex: Exception) {
            logger.error("BillingClient: Failed to connect: ${ex.stackTraceToString()}")
            false
        }
    }

    /**
     * Requires appAccountToken on the request and passes it to the flow builder as the account id.
     * A missing token throws IllegalArgumentException, which purchaseProduct catches and returns
     * as an ERROR result.
     */
    private fun applyObfuscatedAccountId(
        builder: BillingFlowParams.Builder,
        query: SubscriptionQuery
    ): BillingFlowParams.Builder {
        val subscriptionId = query.request.options.appAccountToken
        if (subscriptionId == null) {
            logger.warning("Purchase: No appAccountToken provided in purchase request: productId:${query.productId}!")
            throw IllegalArgumentException("No appAccountToken provided in purchase request: productId:${query.productId}!")
        }
        logger.info("Purchase: Setting obfuscatedAccountId for purchase request: productId:${query.productId}, subId:$subscriptionId")
        builder.setObfuscatedAccountId(subscriptionId)
        return builder
    }

    /**
     * Picks the offer token by product type. For "inapp" it uses the one-time offer's token when
     * present; a missing offer or empty token leaves the builder unchanged. For "subs" a matching
     * plan is required, and any other type is only logged.
     */
    private fun applyOfferToken(
        builder: BillingFlowParams.ProductDetailsParams.Builder,
        query: SubscriptionQuery
    ): BillingFlowParams.ProductDetailsParams.Builder {
        if (query.details.productType == "inapp") {
            logger.info("Purchase: One-time product does not require offer token: ${query.details.productId}")
            val offer = query.details.oneTimePurchaseOfferDetails
            if (offer == null) {
                logger.warning("Purchase: No one-time purchase offer found for product: ${query.details.productId}!")
                return builder
            }
            val token = offer.offerToken
            if (!token.isNullOrEmpty()) {
                builder.setOfferToken(token)
                return builder
            }
            logger.warning("Purchase: One-time purchase offer token is null or empty for product: ${query.details.productId}!")
            return builder
        }
        if (query.details.productType == "subs") {
            // The query's productId is compared with basePlanId; for example "monthly" selects the
            // first offer whose base plan is "monthly". If no offer matches, the code falls
            // through to the throw below.
            query.details.subscriptionOfferDetails?.find { it.basePlanId == query.productId }?.let { offer ->
                logger.info("Purchase: Setting subscription offer token for product: ${query.details.productId}, plan:${query.productId}, token:${offer.offerToken}")
                builder.setOfferToken(offer.offerToken)
                return builder
            }
            throw IllegalStateException("No subscription offer found for product: ${query.details.productId}, plan:${query.productId}!")
        }
        logger.error("Purchase: Unknown product type for product: ${query.details.productId}, type:${query.details.productType}")
        return builder
    }

    /**
     * If the user already holds a purchased and acknowledged subscription that contains this
     * product, the flow is marked as a replacement of that same product id. Any failure is logged
     * and the builder is returned unchanged, so the purchase still goes ahead without replacement
     * parameters.
     */
    private suspend fun applySubscriptionReplacement(
        builder: BillingFlowParams.ProductDetailsParams.Builder,
        query: SubscriptionQuery
    ): BillingFlowParams.ProductDetailsParams.Builder {
        try {
            val purchases = querySubscriptionPurchases(getClient())
            val matching = purchases.filter { purchase ->
                purchase.products.contains(query.details.productId) &&
                        purchase.purchaseState == 1 && purchase.isAcknowledged
            }
            // maxByOrNull only decides whether a match exists; the old product id passed on is
            // always the query's own product id, not a value read from the purchase.
            matching.maxByOrNull { it.purchaseTime }?.let {
                logger.info("Purchase: Setting subscription product replacement params for product: ${query.details.productId}, setReplacementMode: CHARGE_FULL_PRICE")
                // replacement mode 4 is the one logged as CHARGE_FULL_PRICE
                builder.setSubscriptionProductReplacementParams(BillingFlowParams.ProductDetailsParams.SubscriptionProductReplacementParams.newBuilder().setOldProductId(query.details.productId)
                    .setReplacementMode(4).build())
            }
        } catch (ex: Exception) {
            logger.error("Purchase: Failed to set subscription product replacement params: ${ex.stackTraceToString()}")
        }
        return builder
    }

    /**
     * Account id and offer token are applied before the replacement lookup, so a missing token or
     * plan throws before any purchase query is made. The flow always carries exactly one product.
     */
    private suspend fun buildBillingParams(query: SubscriptionQuery): BillingFlowParams {
        logger.info("Purchase: product:${query.details.productId}, type:${query.details.productType}, basePlan: ${query.productId}")
        val builder = applyObfuscatedAccountId(BillingFlowParams.newBuilder(), query)
        val productBuilder = applyOfferToken(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(query.details), query)
        val productParams = applySubscriptionReplacement(productBuilder, query)
        return builder
            .setProductDetailsParamsList(listOf(productParams.build()))
            .build()
    }

    /**
     * pendingInfo is the pending query with the largest timestamp. It is only used to name the
     * product in logs and to build error transactions when the update carries no usable purchase.
     */
    private suspend fun handlePurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val pendingInfo: SubscriptionQuery? = mutex.withLock {
            pendingPurchases.values.maxByOrNull { it.timestamp }
        }
        val codeName = responseCodeName(billingResult.responseCode)
        // Prefers the first product of the first purchase and falls back to the pending query when
        // the list is null or empty.
        val productId = purchases?.firstOrNull()?.products?.firstOrNull() ?: pendingInfo?.details?.productId
        logger.info("PurchasesUpdated: code=$codeName(${billingResult.responseCode}), msg=${billingResult.debugMessage}, plan=${pendingInfo?.productId}, productId:$productId, purchases.size=${purchases?.size}")
        if (billingResult.responseCode == 0) {
            purchases?.forEachIndexed { index, p ->
                val total = purchases.size
                val products = p.products
                val state = p.purchaseStateName()
                val time = p.purchaseTime
                val subId = p.subId
                logger.info("PurchasesUpdated: [$index/$total] products:$products, state=$state, time=$time,  orderId=${p.orderId}, subId:$subId, token=${p.purchaseToken}/${p.accountIdentifiers?.obfuscatedAccountId}")
                // Purchases without a subscription id are reported through onError and skipped:
                // they are neither acknowledged nor delivered as transactions.
                if (p.subId.isNullOrEmpty()) {
                    listener?.apply { onError("Will not acknowledge purchase without subscriptionId!", p.purchaseToTransaction(true)) }
                        ?: logger.warning("PurchasesUpdated: delegate is null, cannot deliver transaction update(PURCHASED)!")
                    return@forEachIndexed
                }
                when (p.purchaseState) {
                    // purchased
                    1 -> {
                        // Acknowledges first and notifies afterwards; already acknowledged
                        // purchases are delivered as they are. States other than 1 and 2 match no
                        // branch and are only logged.
                        if (!p.isAcknowledged) finishPurchase(getClient(), p)
                        listener?.apply { onTransaction(p.purchaseToTransaction(true)) }
                            ?: logger.warning("PurchasesUpdated: delegate is null, cannot deliver transaction update(PURCHASED)!")
                    }
                    // pending
                    2 -> listener?.apply { onError("pending", p.purchaseToTransaction(true)) }
                        ?: logger.warning("PurchasesUpdated: delegate is null, cannot deliver transaction update(PENDING)!")
                }
            }
            // A success code with a null list is still reported as an error, built from the
            // pending query.
            if (purchases == null) {
                fun reportNullPurchases() {
                    logger.warning("PurchasesUpdated: purchases is null!")
                    listener?.apply { onError("Purchases is null", toTransactionInfo(purchases, pendingInfo)) }
                        ?: logger.warning("PurchasesUpdated: delegate is null, cannot deliver transaction error!")
                }
                reportNullPurchases()
            }
        } else {
            // Every non-zero code, including cancellation, reaches the listener as onError with
            // the code name and debug message joined by ";".
            listener?.apply { onError("$codeName;${billingResult.debugMessage}", toTransactionInfo(purchases, pendingInfo)) }
                ?: logger.warning("PurchasesUpdated: delegate is null, cannot deliver transaction error!")
        }
    }

    /**
     * Replaces any earlier listener; only one listener receives updates at a time.
     */
    override fun setListener(listener: PurchaseListener) { this.listener = listener }

    /**
     * The result of connectWithTimeout is ignored, so the query is tried even when not connected,
     * and any failure becomes an empty result with the exception message. Each converted item is
     * cached under the mutex, and a later fetch overwrites entries with the same id.
     */
    override suspend fun fetchProducts(productIds: Set<String>): KtProductsResult {
        logger.info("Product: Fetching by ids: $productIds.")
        return withContext(scope) {
            try {
                connectWithTimeout(10)
                val detailsList = queryProductDetails(getClient(), productIds)
                detailsList.forEachIndexed { index: Int, d: ProductDetails -> d.logProductDetails(index) }
                KtProductsResult(
                    convertProducts(detailsList) { id, item ->
                        mutex.withLock { productsById[id] = item }
                    },
                    null
                )
            } catch (ex: Exception) {
                logger.error("Product: query products error: ${ex.message}")
                KtProductsResult(emptyList(), ex.message)
            }
        }
    }

    /**
     * Checks the connection, the current activity and the cached product, in that order, before
     * launching the flow. Each missing prerequisite returns ERROR without touching
     * pendingPurchases.
     */
    override suspend fun purchaseProduct(request: PurchaseRequest): PurchaseResult {
        val productId = request.productId
        val subscriptionId = request.options.appAccountToken
        if (!connectWithTimeout(5)) {
            logger.error("Purchase: BillingClient not connected, pid:$productId, sid:$subscriptionId")
            return PurchaseResult(PurchaseStatus.ERROR, null, "Billing client not connected")
        }
        val activity = getActivity() ?: run {
            logger.warning("Purchase: Activity is null, pid:$productId, sid:$subscriptionId")
            return PurchaseResult(PurchaseStatus.ERROR, null, "Activity is required for purchase")
        }
        logger.info("Purchase: Starting purchase for $productId, subId:$subscriptionId.")
        val details = mutex.withLock {
            productsById[productId]
                ?: productsById.entries.firstOrNull { (id, _) -> id == productId }?.value
        } ?: run {
            logger.error("Purchase: no product matched for id=$productId")
            return PurchaseResult(PurchaseStatus.ERROR, null, "Product not found, please call fetchProducts first")
        }

        // Flow parameters are built and launchBillingFlow is called on the main dispatcher, where
        // the library expects the launch to happen.
        return withContext(Dispatchers.Main) {
            try {
                val query = SubscriptionQuery(request, details, productId)
                // The query is recorded before the flow launches, so onPurchasesUpdated can find
                // it even if the update arrives first.
                mutex.withLock {
                    query.state = 1
                    pendingPurchases[productId] = query
                }
                val client = getClient()
                val params = buildBillingParams(query)
                // PENDING here only means the purchase screen opened; the paid, pending or failed
                // outcome comes later through the listener.
                with(client.launchBillingFlow(activity, params)) {
                    when (responseCode) {
                        0 -> {
                            logger.info("PurchaseResult: flow launched successfully")
                            PurchaseResult(PurchaseStatus.PENDING, null, null)
                        }
                        1 -> {
                            logger.info("PurchaseResult: User cancelled purchase")
                            PurchaseResult(PurchaseStatus.CANCELLED, null, "User cancelled")
                        }
                        else -> {
                            logger.error("PurchaseResult: failed to launch flow: code=$responseCode, msg=$debugMessage")
                            PurchaseResult(PurchaseStatus.ERROR, null, debugMessage)
                        }
                    }
                }
            } catch (ex: Exception) {
                logger.error("PurchaseResult: error: ${ex.message}")
                PurchaseResult(PurchaseStatus.ERROR, null, ex.message)
            }
        }
    }

    /**
     * Returns every purchase reported by queryAllPurchases, whether or not it has been
     * acknowledged.
     */
    override suspend fun getAllTransactions(): TransactionListResult =
        if (!connectWithTimeout(5)) TransactionListResult(emptyList(), "Billing client not connected")
        else withContext(scope) {
            try {
                val transactions = queryAllPurchases(getClient()).map { it.purchaseToTransaction() }
                logger.info("PurchaseList: return ${transactions.size} transactions")
                TransactionListResult(transactions, null)
            } catch (ex: Exception) {
                logger.error("PurchaseList: all transactions error: ${ex.message}")
                TransactionListResult(emptyList(), ex.message)
            }
        }

    override suspend fun getUnfinishedTransactions(): TransactionListResult =
        if (!connectWithTimeout(5)) TransactionListResult(emptyList(), "Billing client not connected")
        else withContext(scope) {
            try {
                // Keeps only purchases that have not been acknowledged, which are the ones
                // finishTransaction can still complete.
                val transactions = queryAllPurchases(getClient()).filter { !it.isAcknowledged }
                    .map { it.purchaseToTransaction() }
                logger.info("UnfinishedPurchaseList: get ${transactions.size} unfinished transactions")
                TransactionListResult(transactions, null)
            } catch (ex: Exception) {
                logger.error("UnfinishedPurchaseList: get unfinished transactions error: ${ex.message}")
                TransactionListResult(emptyList(), ex.message)
            }
        }

    override suspend fun getCurrentTransactions(): TransactionListResult =
        if (!connectWithTimeout(5)) TransactionListResult(emptyList(), "Billing client not connected")
        else withContext(scope) {
            try {
                // Keeps acknowledged purchases only and drops any whose conversion returns null.
                val transactions = queryAllPurchases(getClient()).filter { it.isAcknowledged }
                    .mapNotNull { it.purchaseToTransaction() }
                logger.info("CurrentPurchaseList: get ${transactions.size} unfinished transactions")
                TransactionListResult(transactions, null)
            } catch (ex: Exception) {
                logger.error("CurrentPurchaseList: get unfinished transactions error: ${ex.message}")
                TransactionListResult(emptyList(), ex.message)
            }
        }

    /**
     * The cached product supplies the product type used for the purchase query, so an id that was
     * never fetched returns false. The target must match the order id, be unacknowledged and have
     * a subscription id; the result of finishPurchase is returned as is.
     */
    override suspend fun finishTransaction(productId: String, transId: String): Boolean =
        if (!connectWithTimeout(5)) {
            logger.error("FinishTransaction: Billing client not connected")
            false
        } else withContext(scope) {
            try {
                val details = mutex.withLock { productsById[productId] } ?: run {
                    logger.warning("FinishTransaction: no product found for id=$productId")
                    return@withContext false
                }
                val client = getClient()
                val purchases = queryPurchasesByType(client, details.productType)
                // An order that has already been acknowledged never matches here, so finishing it
                // a second time returns false.
                val target = purchases.firstOrNull { it.orderId == transId && !it.isAcknowledged && !it.subId.isNullOrEmpty() }
                    ?: run {
                        logger.error("FinishTransaction: no purchase id matched $transId!")
                        return@withContext false
                    }
                finishPurchase(getClient(), target)
            } catch (ex: Exception) {
                logger.error("FinishTransaction: error: ${ex.message}")
                false
            }
        }

    /**
     * Reports only whether the client connects within 5 seconds; isSignedIn below makes the same
     * check with 10 seconds.
     */
    override suspend fun canMakePayment(): Boolean = withContext(scope) {
        connectWithTimeout(5).also { logger.info("canMakePayment: $it") }
    }

    override suspend fun isSignedIn(): Boolean = withContext(scope) {
        connectWithTimeout(10).also { logger.info("isSignedIn: $it") }
    }

    /**
     * Returns false when there is no current activity; the sku argument is not used.
     */
    override suspend fun showManagerSubscriptions(sku: String?): Boolean = openSubscriptionsPage()

    /**
     * Waits on the billing thread until restorePurchases(client) finishes, then always returns
     * null; sku is ignored.
     */
    override suspend fun restorePurchases(sku: String?): Any? {
        withContext(scope) { restorePurchases(getClient()) }
        return null
    }

    /**
     * Opens this app's listing in the Play Store app. FLAG_ACTIVITY_NEW_TASK is needed because the
     * intent is started from the application context. If starting it throws, the same listing is
     * opened through a web address instead.
     */
    override suspend fun showSignInPage() {
        try {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${getAppContext().packageName}"))
                .apply { setPackage("com.android.vending"); addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); getAppContext().startActivity(this) }
        } catch (ex: Exception) {
            logger.error(
                "ShowSignInPage: Failed to open Play Store app: ${ex.stackTraceToString()}"
            )
            val webUrl = "https://play.google.com/store/apps/details" +
                    "?id=${getAppContext().packageName}"
            logger.info("ShowSignInPage: redirecting to web page: $webUrl.")
            Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).run { getAppContext().startActivity(this) }
        }
    }

    /**
     * The library calls this synchronously, so the work is moved to GlobalScope, where taking the
     * mutex and acknowledging can suspend. The method returns at once, exceptions from handling
     * are logged, and separate updates may be handled concurrently.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        GlobalScope.launch {
            try {
                handlePurchasesUpdated(billingResult, purchases)
            } catch (ex: Exception) {
                logger.error("PurchasesUpdated: Failed to complete purchase: ${ex.stackTraceToString()}")
            }
        }
    }

    /**
     * Needs the current activity and returns false without one. It returns true once startActivity
     * has been called; an exception from startActivity is not caught and reaches the caller.
     */
    private suspend fun openSubscriptionsPage(): Boolean = withContext(Dispatchers.Main) {
        val activity = getActivity() ?: return@withContext false
        true.also {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")
            )
                .apply { setPackage("com.android.vending") }.run { activity.startActivity(this) }
        }
    }
}
