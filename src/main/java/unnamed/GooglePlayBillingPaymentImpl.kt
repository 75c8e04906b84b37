/*
 * Implements a DataStore over Google Play Billing as a process-wide singleton. It queries
 * purchases and product details on a one-thread dispatcher and launches purchase flows for
 * products cached in productsById. launchPurchaseFlow records each request in pendingPurchases
 * before calling the billing client. The later result comes in through dispatchPurchasesUpdated,
 * which matches it against the newest pending request. It then reports to the delegate or, for
 * purchased items, sends a JSON event through PaymentBridge.host. Both maps are read and written
 * under mutex, and several entry points call awaitConnected first, returning an error result when
 * the client cannot connect.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

object GooglePlayBillingPaymentImpl : DataStore {
  /**
   * Receives transaction errors, pending updates and unacknowledgeable purchases; while it is null
   * those updates are only logged and dropped.
   */
  private var delegate: ChannelHandlerHost? = null
  private var oldSkuPresent: Boolean = false
  /**
   * One-thread dispatcher: every billing query wrapped in withContext(iapScope) runs on the same
   * thread, so such queries execute one after another.
   */
  private val iapScope = newFixedThreadPoolContext(1, "google-iap")
  /**
   * The billing client is built on the first getBillingClient call; the default lazy mode
   * synchronizes that first creation.
   */
  private val lazyBilling = lazy(BillingClientFactory::createBillingClient)
  /**
   * Product details keyed by product id; LinkedHashMap keeps insertion order, which fetchProducts
   * preserves in the set it returns.
   */
  private val productsById = LinkedHashMap<String, ProductDetailsInfo>()
  /**
   * Keyed by product id, so a second purchase of the same product replaces the earlier request;
   * nothing in this object removes entries.
   */
  private val pendingPurchases = LinkedHashMap<String, PurchaseRequest>()
  /**
   * Coroutine mutex guarding both maps, so a waiting caller suspends rather than blocking its
   * thread.
   */
  private val mutex = Mutex()
  private val lock = ReentrantLock()

  fun getAppContext(): Context {
    // Throws IllegalStateException through error() when AppContextHolder has no current context.
    return AppContextHolder.currentContext()?.applicationContext
      ?: error("Context is required to initialize GooglePlayBillingPaymentImpl")
  }

  override fun setDelegate(delegate: ChannelHandlerHost?) {
    GooglePlayBillingPaymentImpl.delegate = delegate
  }

  override suspend fun loadPurchases(): Any? {
    // Queries one-time ("inapp") purchases, while queryPurchaseHistory below queries "subs".
    return withContext(iapScope) { queryPurchases(getBillingClient(), "inapp") }
  }

  override suspend fun queryPurchaseHistory(): Any? {
    return withContext(iapScope) { queryPurchases(getBillingClient(), "subs") }
  }

  override suspend fun refreshPurchases(): Unit? {
    // The query result is discarded; callers always receive null.
    withContext(iapScope) { queryPurchases(getBillingClient(), "inapp") }
    return null
  }

  override suspend fun queryActivePurchases(): ProductsResult {
    // awaitConnected raises any timeout below 3 seconds, so 5 is used unchanged; on failure the
    // caller gets the message with an empty list.
    if (!awaitConnected(5)) {
      return ProductsResult("Billing client not connected", emptyList())
    }
    return withContext(iapScope) {
      ProductsResult(null, queryPurchases(getBillingClient(), "inapp"))
    }
  }

  override suspend fun fetchPurchaseHistory(): ProductsResult {
    if (!awaitConnected(5)) {
      return ProductsResult("Billing client not connected", emptyList())
    }
    return withContext(iapScope) {
      ProductsResult(null, queryPurchases(getBillingClient(), "inapp"))
    }
  }

  override suspend fun restorePurchases(): ProductsResult {
    if (!awaitConnected(5)) {
      return ProductsResult("Billing client not connected", emptyList())
    }
    return withContext(iapScope) {
      // Unlike the two methods above, this one queries subscriptions ("subs").
      ProductsResult(null, queryPurchases(getBillingClient(), "subs"))
    }
  }

  override suspend fun finishTransaction(
    purchaseToken: String,
    productType: String,
  ): Any? {
    // Reports false when the client cannot connect; otherwise it passes on whatever
    // completeTransaction returns.
    if (!awaitConnected(5)) {
      logError(getLogger(), "FinishTransaction: Billing client not connected")
      return false
    }
    return withContext(iapScope) {
      completeTransaction(getBillingClient(), purchaseToken, productType)
    }
  }

  override suspend fun fetchProductsByIds(ids: Set<String>): Any? {
    logInfo(getLogger(), "Product: Fetching by ids: $ids.")
    // Runs the product query without waiting for a connection first.
    return withContext(iapScope) { queryProductDetails(getBillingClient(), ids) }
  }

  override fun showSignInPage(): Any {
    // Tries the Play Store app first; if starting it throws, for example because no activity
    // handles the intent, the catch opens the store's web page instead.
    try {
      val intent =
        Intent(
          "android.intent.action.VIEW",
          Uri.parse("market://details?id=${getAppContext().packageName}"),
        )
      intent.setPackage("com.android.vending")
      // The application context has no task of its own, so the new activity needs one, as in the
      // fallback below.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      getAppContext().startActivity(intent)
    } catch (e: Exception) {
      logError(
        getLogger(),
        "ShowSignInPage: Failed to open Play Store app: ${e.stackTraceToString()}",
      )
      val s = "https://play.google.com/store/apps/details?id=${getAppContext().packageName}"
      logInfo(getLogger(), "ShowSignInPage: redirecting to web page: $s.")
      val intent = Intent("android.intent.action.VIEW", Uri.parse(s))
      // Started from the application context, so it needs its own task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      getAppContext().startActivity(intent)
    }
    return Unit
  }

  override suspend fun fetchProducts(): Any? {
    // Returns a snapshot set taken under the mutex, so later changes to productsById do not show
    // up in the caller's result.
    return withContext(Dispatchers.Main) {
      mutex.withLock { productsById.values.toSet() }
    }
  }

  override suspend fun launchPurchaseFlow(request: PurchaseRequestInput): Any? {
    val productId = request.productId
    val subscriptionId = request.account.appAccountToken ?: null
    // Each precondition (connection, a foreground activity, a cached product) returns an ERROR
    // TransactionResult instead of throwing.
    if (!awaitConnected(5)) {
      logError(getLogger(), "Purchase: BillingClient not connected, pid:$productId, sid:$subscriptionId")
      return TransactionResult(
        status = ResultCode.ERROR,
        errorMessage = "Billing client not connected",
      )
    }
    val activity = AppContextHolder.currentActivity()
    if (activity == null) {
      logWarning(getLogger(), "Purchase: Activity is null, pid:$productId, sid:$subscriptionId")
      return TransactionResult(
        status = ResultCode.ERROR,
        errorMessage = "Activity is required for purchase",
      )
    }
    logInfo(getLogger(), "Purchase: Starting purchase for $productId, subId:$subscriptionId.")
    val productDetails =
      mutex.withLock {
        productsById[productId] ?: productsById.entries.firstOrNull { it.key == productId }?.value
      }
    if (productDetails == null) {
      logError(getLogger(), "Purchase: no product matched for id=$productId")
      return TransactionResult(
        status = ResultCode.ERROR,
        errorMessage = "Product not found, please call fetchProducts first",
      )
    }
    // Otherwise the result is whatever launchBillingFlow returns; the purchase outcome arrives
    // later through dispatchPurchasesUpdated.
    return withContext(Dispatchers.Main) {
      val purchaseRequest =
        PurchaseRequest(request, productDetails, productId, System.currentTimeMillis())
      // Stored before the flow starts so handlePurchasesUpdated can find the request when the
      // result arrives; createdAt decides which request counts as newest.
      mutex.withLock { pendingPurchases[productId] = purchaseRequest }
      // Exceptions from createBillingFlowParams, such as a missing appAccountToken or an empty
      // offer token, are not caught here and reach the caller.
      getBillingClient().launchBillingFlow(activity, createBillingFlowParams(purchaseRequest))
    }
  }

  fun dispatchPurchasesUpdated(result: BillingOutcome, purchases: List<Purchase>?) {
    // Non-suspending entry point for billing updates; it hands the work to AppScope, so the caller
    // returns without waiting for it.
    AppScope.launch { handlePurchasesUpdated(result, purchases) }
  }

  suspend fun handlePurchasesUpdated(result: BillingOutcome, purchases: List<Purchase>?) {
    // The most recently started purchase request.
    val latestRequest =
      mutex.withLock { pendingPurchases.values.maxByOrNull { it.createdAt } }
    // The name goes into logs and the delegate's error message; a code outside the table, such as
    // 42, becomes "UNKNOWN_42".
    val codeName =
      when (result.responseCode) {
        12 -> "NETWORK_ERROR"
        -3 -> "SERVICE_TIMEOUT"
        -2 -> "FEATURE_NOT_SUPPORTED"
        -1 -> "SERVICE_DISCONNECTED"
        0 -> "OK"
        1 -> "USER_CANCELED"
        2 -> "SERVICE_UNAVAILABLE"
        3 -> "BILLING_UNAVAILABLE"
        4 -> "ITEM_UNAVAILABLE"
        5 -> "DEVELOPER_ERROR"
        6 -> "ERROR"
        7 -> "ITEM_ALREADY_OWNED"
        8 -> "ITEM_NOT_OWNED"
        else -> "UNKNOWN_${result.responseCode}"
      }
    // Prefers the first product of the first returned purchase and falls back to the product of
    // the newest pending request.
    val productId =
      purchases?.firstOrNull()?.products?.firstOrNull()
        ?: latestRequest?.productDetails?.productId
    logInfo(
      getLogger(),
      "PurchasesUpdated: code=${result.responseCode}($codeName), msg=${result.debugMessage}, plan=${latestRequest?.productId}, productId:$productId, purchases.size=${purchases?.size}",
    )
    // Any non-OK code sends the delegate a message such as "USER_CANCELED;" plus the debug
    // message, then returns without looking at individual purchases.
    if (result.responseCode != 0) {
      val currentDelegate = delegate
      if (currentDelegate != null) {
        val message = "$codeName;${result.debugMessage}"
        val firstPurchase = purchases?.firstOrNull()
        // The transaction comes from the first returned purchase, or is built from the newest
        // pending request, or is null when neither exists.
        val transaction =
          if (firstPurchase != null) {
            toTransactionInfo(firstPurchase, false)
          } else if (latestRequest != null) {
            // The non-null assertion throws NullPointerException if the cached product details
            // carry no productId.
            val requestProductId = latestRequest.productDetails.productId!!
            // A request for plan "monthly" of product "pro" created at 1234 gets the id
            // "monthly:pro:1234", used as both transaction and original id.
            val transactionId =
              "${latestRequest.productId}:$requestProductId:${latestRequest.createdAt}"
            val appAccountToken = latestRequest.input.account.appAccountToken
            val createdAt = latestRequest.createdAt
            val planId = latestRequest.productId
            TransactionInfo(
              false,
              transactionId,
              planId,
              createdAt,
              null,
              TransactionKind.PURCHASE,
              appAccountToken,
              transactionId,
              transactionId,
              planId,
              createdAt,
              null,
            )
          } else {
            null
          }
        currentDelegate.notifyTransaction(message, transaction)
        return
      }
      logWarning(getLogger(), "PurchasesUpdated: delegate is null, cannot deliver transaction error!")
      return
    }
    // An OK result with no purchase list leaves nothing to process.
    if (purchases == null) {
      return
    }
    purchases.forEachIndexed { index, purchase ->
      val pendingToken = purchase.pendingPurchaseUpdate?.purchaseToken
      logInfo(
        getLogger(),
        "PurchasesUpdated: [$index/${purchases.size}] products:${purchase.products}, state=${purchaseStateName(purchase)}, time=${purchase.purchaseTime},  orderId=${purchase.orderId}, subId:${purchaseSubscriptionId(purchase)}, token=${purchase.purchaseToken}/$pendingToken",
      )
      val subscriptionId = purchaseSubscriptionId(purchase)
      // A purchase without a subscription id is reported to the delegate and skipped, so the
      // acknowledge and state handling below never run for it.
      if (subscriptionId.isNullOrEmpty()) {
        val currentDelegate = delegate
        if (currentDelegate != null) {
          currentDelegate.notifyTransaction(
            "Will not acknowledge purchase without subscriptionId!",
            toTransactionInfo(purchase, true),
          )
        } else {
          logWarning(getLogger(), "PurchasesUpdated: delegate is null, cannot deliver transaction update(PURCHASED)!")
        }
        return@forEachIndexed
      }
      // State 1 is handled as PURCHASED and 2 as PENDING, per their log messages; any other state
      // is passed over silently.
      when (purchase.purchaseState) {
        1 -> {
          // Acknowledges only once; this runs in the calling coroutine, not on iapScope.
          if (!purchase.isAcknowledged) {
            acknowledgePurchase(getBillingClient(), purchase)
          }
          // The event needs both the delegate, for its channel, and PaymentBridge.host; with no
          // host nothing is sent or logged.
          val currentDelegate = delegate
          if (currentDelegate != null) {
            val transaction = toTransactionInfo(purchase, true)
            val channel = currentDelegate.channel
            val host = PaymentBridge.host
            if (host != null) {
              val hostLogger = host.logger
              logInfo(hostLogger, "onTransactionsUpdated: ${channel.name}, transaction=$transaction")
              // Only encoding failures are caught here; sendEvent runs in a separate coroutine on
              // Dispatchers.Main.immediate, outside this try.
              try {
                val event = TransactionsUpdatedEvent(0, channel.code, transaction, null)
                val payload =
                  JsonProvider.json.encodeToString(TransactionsUpdatedEvent.serializer(), event)
                AppScope.launch(Dispatchers.Main.immediate) { host.sendEvent(payload) }
              } catch (e: Throwable) {
                val message = "onTransactionsUpdated: send event failed: ${e.message}"
                LogWriter.write(LogLevel.ERROR, hostLogger.tag, null, message)
              }
            }
          } else {
            logWarning(getLogger(), "PurchasesUpdated: delegate is null, cannot deliver transaction update(PURCHASED)!")
          }
        }

        2 -> {
          val currentDelegate = delegate
          if (currentDelegate != null) {
            currentDelegate.notifyTransaction("pending", toTransactionInfo(purchase, true))
          } else {
            logWarning(getLogger(), "PurchasesUpdated: delegate is null, cannot deliver transaction update(PENDING)!")
          }
        }
      }
    }
  }

  /**
   * Builds billing flow parameters with one product entry: the account id comes from
   * appAccountToken, which is required, the offer token depends on product type, and replacement
   * params are added when a matching subscription is already owned.
   */
  suspend fun createBillingFlowParams(request: PurchaseRequest): FlowParams {
    val productDetails = request.productDetails
    val planId = request.productId
    val productId = productDetails.productId
    val productType = productDetails.productType
    logInfo(getLogger(), "Purchase: product:$productId, type:$productType, basePlan: $planId")
    val flowBuilder = FlowParamsBuilder(11)
    flowBuilder.updateParamsBuilder = UpdateParamsBuilder(6)
    val appAccountToken = request.input.account.appAccountToken
    if (appAccountToken == null) {
      logWarning(getLogger(), "Purchase: No appAccountToken provided in purchase request: productId:$planId!")
      throw IllegalArgumentException("No appAccountToken provided in purchase request: productId:$planId!")
    }
    logInfo(getLogger(), "Purchase: Setting obfuscatedAccountId for purchase request: productId:$planId, subId:$appAccountToken")
    flowBuilder.accountId = appAccountToken
    val paramsBuilder = ProductParamsBuilder()
    paramsBuilder.productDetails = productDetails
    // A default token for any product with a one-time offer; the "inapp" branch may set it again
    // and the "subs" branch replaces it.
    if (productDetails.oneTimeOffer() != null) {
      val defaultOfferToken = productDetails.oneTimeOffer()!!.offerToken
      if (defaultOfferToken != null) {
        paramsBuilder.offerToken = defaultOfferToken
      }
    }
    if (productType == "inapp") {
      logInfo(getLogger(), "Purchase: One-time product does not require offer token: $productId")
      val oneTimeOffer = productDetails.oneTimeOffer()
      if (oneTimeOffer == null) {
        logWarning(getLogger(), "Purchase: No one-time purchase offer found for product: $productId!")
      } else {
        val token = oneTimeOffer.offerToken
        if (token != null && token.length != 0) {
          if (TextUtils.isEmpty(token)) {
            throw IllegalArgumentException("offerToken can not be empty")
          }
          paramsBuilder.offerToken = token
        } else {
          logWarning(getLogger(), "Purchase: One-time purchase offer token is null or empty for product: $productId!")
        }
      }
    } else if (productType == "subs") {
      // A subscription needs an offer whose basePlanId equals the request's productId; for plan
      // "monthly", only an offer with basePlanId "monthly" matches, and none raises
      // IllegalStateException.
      val offers =
        productDetails.subscriptionOffers
          ?: error("No subscription offer found for product: $productId, plan:$planId!")
      val plan =
        offers.firstOrNull { it.basePlanId == planId }
          ?: error("No subscription offer found for product: $productId, plan:$planId!")
      val token = plan.offerToken
      logInfo(getLogger(), "Purchase: Setting subscription offer token for product: $productId, plan:$planId, token:$token")
      if (TextUtils.isEmpty(token)) {
        throw IllegalArgumentException("offerToken can not be empty")
      }
      paramsBuilder.offerToken = token
    } else {
      // An unknown type is only logged, so the builder keeps any default token set above.
      logError(getLogger(), "Purchase: Unknown product type for product: $productId, type:$productType")
    }
    // Errors there are logged and swallowed, so a failed subscription query leaves the builder
    // without replacement params.
    val updatedBuilder = setSubscriptionReplacementParams(paramsBuilder, request)
    if (updatedBuilder.productDetails == null) {
      throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
    }
    // The list always holds exactly this one entry, so the emptiness and null checks below do not
    // throw.
    val productParamsList = listOf(ProductParams(updatedBuilder))
    val paramsList = ArrayList(productParamsList)
    flowBuilder.productParamsList = paramsList
    val empty = paramsList.isEmpty()
    if (empty) {
      throw IllegalArgumentException("Details of the products must be provided.")
    }
    flowBuilder.productParamsList?.forEach { params ->
      if (params == null) {
        throw IllegalArgumentException("ProductDetailsParams cannot be null.")
      }
    }
    val flowParams = FlowParams()
    // optString returns an empty string when "packageName" is absent, which makes this false.
    flowParams.hasPackageName =
      !empty &&
        !flowBuilder.productParamsList!![0]!!.productDetails.json.optString("packageName").isEmpty()
    flowParams.accountId = flowBuilder.accountId
    flowBuilder.updateParamsBuilder!!
    // No old purchase token and no original external transaction id are set.
    val hasOldPurchase = if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) 0 else 1
    val noExternalTransactionId = TextUtils.isEmpty(null)
    if (hasOldPurchase != 0 && !noExternalTransactionId) {
      throw IllegalArgumentException(
        "Please provide Old SKU purchase information(token/id) or original external transaction id, not both."
      )
    }
    flowParams.updateParams = UpdateParams(6)
    flowParams.extraParams = ArrayList()
    val list = flowBuilder.productParamsList
    flowParams.productParams =
      if (list != null) {
        FrozenList.copyOf(list)
      } else {
        ArrayFrozenList.EMPTY
      }
    return flowParams
  }

  fun getBillingClient(): PlayBillingClient {
    return lazyBilling.value
  }

  suspend fun awaitConnected(timeoutSeconds: Int): Boolean {
    return try {
      // The timeout is at least 3 seconds: 1 becomes 3, 5 stays 5.
      withTimeout(max(3, timeoutSeconds).toDuration(DurationUnit.SECONDS)) {
        connectBillingClient(getBillingClient())
      }
    } catch (e: Exception) {
      logError(getLogger(), "BillingClient: Failed to connect: ${e.stackTraceToString()}")
      false
    }
  }

  /**
   * Runs in the caller's context, which from launchPurchaseFlow is Dispatchers.Main, not iapScope.
   */
  suspend fun setSubscriptionReplacementParams(
    g: ProductParamsBuilder,
    w: PurchaseRequest,
  ): ProductParamsBuilder {
    try {
      val list = queryPurchases(getBillingClient(), "subs")
      // Keeps only acknowledged purchases in state 1 that include this product; with matches at
      // purchaseTime 100 and 200, the one at 200 is used.
      val latestPurchase =
        list
          .filter { purchase ->
            purchase.products.contains(w.productDetails.productId) &&
              purchase.purchaseState == 1 &&
              purchase.isAcknowledged
          }
          .maxByOrNull { it.purchaseTime }
      if (latestPurchase != null) {
        logInfo(getLogger(), "Purchase: Setting subscription product replacement params for product: ${w.productDetails.productId}, setReplacementMode: CHARGE_FULL_PRICE")
        val subscriptionProductId = w.productDetails.productId
        val replacementParams = ReplacementParams()
        replacementParams.productId = subscriptionProductId
        // CHARGE_FULL_PRICE
        replacementParams.replacementMode = 4
        // Replacement params are set only when such a purchase exists; otherwise g is returned
        // unchanged.
        g.replacementParams = replacementParams
      }
      return g
    } catch (e: Exception) {
      logError(
        getLogger(),
        "Purchase: Failed to set subscription product replacement params: ${e.stackTraceToString()}",
      )
      return g
    }
  }
}
