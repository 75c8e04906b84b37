/*
 * Exposes in-app payment operations over a method channel and pushes transaction updates back over
 * an event channel. Each handler reads a "platform" code from its map argument and resolves a
 * provider with PaymentRegistry.providerFor. It runs the provider call on bridgeDispatcher, except
 * showManagerSubscriptions, which uses the main thread. Structured results go back as JSON strings
 * built with defaultJson, and failures become a result object carrying the error message rather
 * than an exception. Callers must invoke "setup" first so this manager becomes the registry's
 * listener and can forward transaction callbacks as events.
 */
package app.payment

import app.bridge.EventChannel
import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.bridge.bridgeDispatcher
import app.network.ErrorCode
import app.value.convert.JsonDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import logging.TagLogger
import payment.KtProductsResult
import payment.PaymentPlatform
import payment.PurchaseRequest
import payment.PurchaseResult
import payment.PurchaseStatus
import payment.TransactionInfo
import payment.TransactionListResult
import payment.platforms.PaymentListener
import payment.platforms.PaymentRegistry

/**
 * 支付平台管理器
 */
public class PaymentManager : RouteModule, PaymentListener {

    /**
     * Channel whose names are bound to the handlers below in registerHandlers.
     */
    private val methodChannel = MethodChannel("nv_payment_manager")
    /**
     * Carries the serialized TransactionUpdatedEvent pushed by the two listener callbacks at the
     * end of the class.
     */
    private val eventChannel = EventChannel("nv_payment_manager_event")
    private val logger = TagLogger("FKBPayment")

    /**
     * Binds each channel method name to its suspend handler; a handler receives the raw call
     * argument, expected to be a map or null, and its return value is the reply.
     */
    override fun registerHandlers() {
        val handlers = mapOf(
            // 初始化
            "setup" to setupHandler,
            // 基本
            "canMakePayment" to canMakePaymentHandler,
            "fetchProducts" to fetchProductsHandler,
            // 交易记录
            "getAllTransactions" to getAllTransactionsHandler,
            "getCurrentTransactions" to getCurrentTransactionsHandler,
            "getUnfinishedTransactions" to getUnfinishedTransactionsHandler,
            "purchaseProduct" to purchaseProductHandler,
            "finishTransaction" to finishTransactionHandler,
            "restorePurchases" to restorePurchasesHandler,
            // 登录订阅
            "isSignedIn" to isSignedInHandler,
            "showSignInPage" to showSignInPageHandler,
            "showManagerSubscriptions" to showManagerSubscriptionsHandler,
        )
        // The loop adds the twelve entries; any name added here also needs a matching removal in
        // unregisterHandlers.
        for ((key, value) in handlers) {
            methodChannel.addMethodHandler(key, value)
        }
    }

    /**
     * Removes the same twelve names that registerHandlers adds, one by one, so both lists must be
     * kept in step.
     */
    override fun unregisterHandlers() {
        methodChannel.removeMethodHandler("setup")
        // 基本
        methodChannel.removeMethodHandler("canMakePayment")
        methodChannel.removeMethodHandler("fetchProducts")
        // 交易记录
        methodChannel.removeMethodHandler("getAllTransactions")
        methodChannel.removeMethodHandler("getCurrentTransactions")
        methodChannel.removeMethodHandler("getUnfinishedTransactions")
        methodChannel.removeMethodHandler("purchaseProduct")
        methodChannel.removeMethodHandler("finishTransaction")
        methodChannel.removeMethodHandler("restorePurchases")
        // 登录订阅
        methodChannel.removeMethodHandler("isSignedIn")
        methodChannel.removeMethodHandler("showSignInPage")
        methodChannel.removeMethodHandler("showManagerSubscriptions")
    }

    //region Payment Handlers

    private val setupHandler: suspend (Any?) -> Any? = {
        withContext(bridgeDispatcher()) {
            logger.info("setup")
            // Registering this object is what routes provider callbacks into onTransactionsUpdated
            // and onTransactionsError.
            PaymentRegistry.setListener(this@PaymentManager)
        }
    }
    /**
     * Replies 1 or 0 rather than a boolean. A missing platform code becomes "" before
     * PaymentPlatform.fromCode is called. Argument parsing runs before the try, so only failures
     * from the dispatcher block are turned into 0.
     */
    private val canMakePaymentHandler: suspend (Any?) -> Any? = {
        val data = it as Map<*, *>?
        val platformCode = data?.`get`("platform") as String?
        val platform = PaymentPlatform.fromCode(platformCode ?: "")

        try {
            val result = withContext(bridgeDispatcher()) {
                logger.info("canMakePayment: platform: ${platform.name}/$platformCode")
                if (PaymentRegistry.providerFor(platform).canMakePayment()) 1 else 0
            }
            result
        } catch (ex: Throwable) {
            logger.error("Check canMakePayment failed: " + ex.stackTraceToString())
            // Throwable is caught here, so even non-Exception errors from the provider reply 0.
            0
        }
    }
    /**
     * Decodes a ProductsRequest from the "request" JSON string, fetches its ids from the provider
     * and replies with the encoded result. On any Exception it replies with an encoded
     * KtProductsResult holding an empty product list and the exception message.
     */
    private val fetchProductsHandler: suspend (Any?) -> Any? = {
        val resultData = try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            // A missing request string throws InvalidParam inside this try, so the caller gets an
            // error result, not an exception. For example, {"platform": code} alone yields an
            // empty products list plus the error text.
            val requestJson = data?.`get`("request") as String?
                ?: throw ErrorCode.InvalidParam.generateException("Missing fetch products request data")

            logger.info("fetchProducts: platform: ${platform.name}/$platformCode")
            // The lenient decoder is used for incoming requests, while replies are written with
            // defaultJson.
            val request = JsonDefaults.lenientJson.decodeFromString<ProductsRequest>(requestJson)

            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).fetchProducts(request.ids)
            }
        } catch (ex: Exception) {
            logger.error("fetchProducts failed: " + ex.stackTraceToString())
            KtProductsResult(products = emptyList(), error = ex.message)
        }

        JsonDefaults.defaultJson.encodeToString(resultData)
    }

    //endregion

    //region Transactions Handlers

    private val getAllTransactionsHandler: suspend (Any?) -> Any? = {
        val resultData = try {
            // The three transaction-list handlers share one shape: resolve the provider, call the
            // matching list method, and on failure reply with an encoded TransactionListResult
            // that has empty transactions and the error message.
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("getAllTransactions: platform: ${platform.name}/$platformCode")
            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).getAllTransactions()
            }
        } catch (ex: Exception) {
            logger.error("getAllTransactions failed: " + ex.stackTraceToString())
            TransactionListResult(transactions = emptyList(), error = ex.message)
        }

        JsonDefaults.defaultJson.encodeToString(resultData)
    }
    /**
     * Same flow as getAllTransactions, but calls the provider's getCurrentTransactions.
     */
    private val getCurrentTransactionsHandler: suspend (Any?) -> Any? = {
        val resultData = try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("getCurrentTransactions: platform: ${platform.name}/$platformCode")
            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).getCurrentTransactions()
            }
        } catch (ex: Exception) {
            logger.error("getCurrentTransactions failed: " + ex.stackTraceToString())
            TransactionListResult(transactions = emptyList(), error = ex.message)
        }

        JsonDefaults.defaultJson.encodeToString(resultData)
    }
    /**
     * Same flow as getAllTransactions, but calls the provider's getUnfinishedTransactions.
     */
    private val getUnfinishedTransactionsHandler: suspend (Any?) -> Any? = {
        val resultData = try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("getUnfinishedTransactions: platform: ${platform.name}/$platformCode")
            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).getUnfinishedTransactions()
            }
        } catch (ex: Exception) {
            logger.error("getUnfinishedTransactions failed: " + ex.stackTraceToString())
            TransactionListResult(transactions = emptyList(), error = ex.message)
        }

        JsonDefaults.defaultJson.encodeToString(resultData)
    }
    private val purchaseProductHandler: suspend (Any?) -> Any? = {
        val resultData = try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val requestJson = data?.`get`("request") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("purchaseProduct: platform: ${platform.name}/$platformCode")
            // The null check comes after the log line, so a call without a request still logs its
            // platform before failing.
            if (requestJson == null) {
                throw ErrorCode.InvalidParam.generateException("Missing purchase request data")
            }

            val request = JsonDefaults.lenientJson.decodeFromString<PurchaseRequest>(requestJson)
            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).purchaseProduct(request)
            }
        } catch (ex: Exception) {
            logger.error("purchaseProduct failed: " + ex.stackTraceToString())
            // Any failure, including a missing or undecodable request, is reported as a
            // PurchaseResult with status ERROR instead of a thrown exception.
            PurchaseResult(status = PurchaseStatus.ERROR, error = ex.message)
        }

        JsonDefaults.defaultJson.encodeToString(resultData)
    }
    /**
     * Requires both productId and transactionId strings. It replies true once the provider call
     * returns and false on any Exception, including missing parameters.
     */
    private val finishTransactionHandler: suspend (Any?) -> Any? = {
        try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val productId = data?.`get`("productId") as String?
                ?: throw ErrorCode.InvalidParam.generateException("Missing productId")
            // data cannot be null here, because a null map makes productId null and throws on the
            // line above.
            val transactionId = data!!["transactionId"] as String?
                ?: throw ErrorCode.InvalidParam.generateException("Missing transactionId")
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("finishTransaction: platform: ${platform.name}/$platformCode")
            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).finishTransaction(productId, transactionId)
                true
            }
        } catch (ex: Exception) {
            logger.error("finishTransaction failed: " + ex.stackTraceToString())
            false
        }
    }

    /**
     * appAccountToken is optional and is passed through as null when absent. The reply is the
     * provider's result, or the exception message on failure.
     */
    private val restorePurchasesHandler: suspend (Any?) -> Any? = {
        try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val appAccountToken = data?.`get`("appAccountToken") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("restorePurchases: platform: ${platform.name}/$platformCode")
            withContext(bridgeDispatcher()) {
                PaymentRegistry.providerFor(platform).restorePurchases(appAccountToken)
            }
        } catch (ex: Exception) {
            logger.error("restorePurchases failed: " + ex.stackTraceToString())
            ex.message
        }
    }
    //endregion

    //region 登录订阅

    private val isSignedInHandler: suspend (Any?) -> Any? = {
        val data = it as Map<*, *>?
        val platformCode = data?.`get`("platform") as String?
        val platform = PaymentPlatform.fromCode(platformCode ?: "")

        try {
            // Logging runs inside the dispatcher block, so it happens on the bridge dispatcher
            // rather than the caller's context.
            val result = withContext(bridgeDispatcher()) {
                logger.info("isSignedIn: platform: ${platform.name}/$platformCode")
                // Reports 1 when the provider says signed in and 0 otherwise, matching
                // canMakePayment's convention.
                if (PaymentRegistry.providerFor(platform).isSignedIn()) 1 else 0
            }
            result
        } catch (ex: Throwable) {
            logger.error("Check isSignedIn failed: " + ex.stackTraceToString())
            0
        }
    }
    /**
     * Fire-and-forget: failures are only logged, and no error value is built for the reply.
     */
    private val showSignInPageHandler: suspend (Any?) -> Any? = {
        val data = it as Map<*, *>?
        val platformCode = data?.`get`("platform") as String?
        val platform = PaymentPlatform.fromCode(platformCode ?: "")

        try {
            withContext(bridgeDispatcher()) {
                logger.info("showSignInPage: platform: ${platform.name}/$platformCode")
                PaymentRegistry.providerFor(platform).showSignInPage()
            }
        } catch (ex: Throwable) {
            logger.error("Call showSignInPage failed: " + ex.stackTraceToString())
        }
    }
    /**
     * Unlike the other handlers, this one switches to Dispatchers.Main.immediate, which runs at
     * once without re-dispatch when already on the main thread. On an Exception it replies false.
     */
    private val showManagerSubscriptionsHandler: suspend (Any?) -> Any? = {
        try {
            val data = it as Map<*, *>?
            val platformCode = data?.`get`("platform") as String?
            val subscriptionGroupID = data?.`get`("subscriptionGroupID") as String?
            val platform = PaymentPlatform.fromCode(platformCode ?: "")

            logger.info("showManagerSubscriptions: platform: ${platform.name}/$platformCode")
            // The provider opens the subscriptions page on the main thread; its answer is replied.
            withContext(Dispatchers.Main.immediate) {
                PaymentRegistry.providerFor(platform).showManagerSubscriptions(subscriptionGroupID)
            }
        } catch (ex: Exception) {
            logger.error("showManagerSubscriptions failed: " + ex.stackTraceToString())
            false
        }
    }
    //endregion

    override fun onTransactionsError(
        platform: PaymentPlatform,
        error: String,
        transaction: TransactionInfo?
    ) {
        // Called by the registry for a failed transaction, where transaction may be null; the
        // event is built with type 1 plus the error string.
        logger.info("onTransactionsError: ${platform.name}, error=$error, transaction=$transaction")
        try {
            // Serialization happens synchronously, so an encoding failure is caught by the outer
            // Throwable handler and no coroutine is started.
            val json = JsonDefaults.defaultJson.encodeToString(
                TransactionUpdatedEvent(1, platform.code, transaction, error),
            )
            // Sending is moved into a GlobalScope coroutine on the main dispatcher, so this
            // callback returns without waiting; send failures are caught inside the coroutine
            // because the outer try has already exited.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                try {
                    eventChannel.sendEvent(json)
                } catch (ex: Exception) {
                    logger.error("onTransactionsError: send event failed: ${ex.message}")
                }
            }
        } catch (ex: Throwable) {
            logger.error("onTransactionsError: send event failed: ${ex.message}")
        }
    }

    /**
     * Success counterpart of onTransactionsError: same encode-then-launch sequence, but with type
     * 0 and no error string, so listeners tell the two apart by that first field.
     */
    override fun onTransactionsUpdated(
        platform: PaymentPlatform,
        transaction: TransactionInfo
    ) {
        logger.info("onTransactionsUpdated: ${platform.name}, transaction=$transaction")
        try {
            val json = JsonDefaults.defaultJson.encodeToString(
                TransactionUpdatedEvent(0, platform.code, transaction),
            )
            // As in onTransactionsError, the event is delivered asynchronously on the main thread,
            // and its errors are logged from inside the coroutine.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                try {
                    eventChannel.sendEvent(json)
                } catch (ex: Exception) {
                    logger.error("onTransactionsUpdated: send event failed: ${ex.message}")
                }
            }
        } catch (ex: Throwable) {
            logger.error("onTransactionsUpdated: send event failed: ${ex.message}")
        }
    }
}
