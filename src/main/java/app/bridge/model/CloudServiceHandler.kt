/*
 * Exposes cloud-service, subscription, receipt and coupon calls to a method channel named
 * "nv_cloud_service" and forwards each call to CloudCache. registerHandlers binds every channel
 * method name to a lambda that moves the work onto a private three-thread pool; unregisterHandlers
 * removes the same twelve names and then closes that pool. Most handlers read string arguments
 * from a map payload, check the required ones and return a JSON string with a ReturnResult plus
 * data. On failure they log through Logger and encode the error with empty or null data, so
 * callers get the same shape either way. getCampaignCoupon and getCouponByGiftCode are the
 * exceptions: they can throw back to the channel and do not return JSON.
 */
package app.bridge.model

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.billing.api.AppleIAPVerificationRequest
import app.billing.api.CreateSubscriptionRequest
import app.billing.api.GetCloudServiceRequest
import app.billing.api.GetDeviceCloudServiceRequest
import app.billing.api.GoogleIapVerificationRequest
import app.billing.api.ListCloudServicesRequest
import app.billing.api.ListCloudServicesResponse
import app.billing.api.ListSubscriptionsResponse
import app.billing.api.SubscriptionIdRequest
import app.cloud.service.ServiceCouponStatus
import app.network.ErrorCode
import app.network.ReturnResult
import app.network.fromThrowable
import app.network.toJson
import app.value.convert.JsonDefaults.json
import app.value.convert.lenientJson
import cloud.dralafen.CloudCache
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

class CloudServiceHandler : RouteModule {
    /**
     * All handlers in this class are added to and removed from this one channel instance, so the
     * same object must do both registering and unregistering.
     */
    private val channel = MethodChannel("nv_cloud_service")
    /**
     * Shared by every handler through withContext, so CloudCache calls run on these three threads
     * rather than on the caller's dispatcher.
     */
    private val executor =
        newFixedThreadPoolContext(3, "examplecorp.prilevex.cloudservice.mgr")

    /**
     * The names here must match the keys in registerHandlers; checked one by one, both hold the
     * same twelve names.
     */
    override fun unregisterHandlers() {
        for (method in listOf(
            "listCloudServices",
            "getCloudService",
            "createSubscription",
            "verifyAppleReceipt",
            "listSubscriptions",
            "getSubscription",
            "getCampaignCoupon",
            "getCollectionStorageSpace",
            "verifyGoogleReceipt",
            "getServiceCoupon",
            "getCouponByGiftCode",
            "getDeviceCloudServiceStatus",
        )
        ) {
            channel.removeMethodHandler(method)
        }
        // Runs after all handlers are removed, so no remaining mapping still dispatches onto this
        // pool once it is closed.
        executor.close()
    }

    override fun registerHandlers() {
        // Each lambda wraps its call in withContext(executor) and returns whatever that call
        // returns; listSubscriptions and getCollectionStorageSpace ignore their payload.
        val mapping: Map<String, suspend (Any?) -> Any?> = mapOf(
            "listCloudServices" to { payload -> withContext(executor) { listCloudServices(payload) } },
            "getCloudService" to { payload -> withContext(executor) { getCloudService(payload) } },
            "listSubscriptions" to { _ -> withContext(executor) { listSubscriptions() } },
            "createSubscription" to { payload -> withContext(executor) { createSubscription(payload) } },
            "verifyGoogleReceipt" to { payload -> withContext(executor) { verifyGoogleReceipt(payload) } },
            "verifyAppleReceipt" to { payload -> withContext(executor) { verifyAppleReceipt(payload) } },
            "getSubscription" to { payload -> withContext(executor) { getSubscription(payload) } },
            "getCampaignCoupon" to { payload -> withContext(executor) { getCampaignCoupon(payload) } },
            "getCollectionStorageSpace" to { _ -> withContext(executor) { getStorageSpace() } },
            "getServiceCoupon" to { payload -> withContext(executor) { getServiceCoupon(payload) } },
            "getCouponByGiftCode" to { payload -> withContext(executor) { getCouponByGiftCode(payload) } },
            "getDeviceCloudServiceStatus" to { payload ->
                withContext(executor) { getDeviceCloudServiceStatus(payload) }
            },
        )

        // The handler is added under the channel name, which is not always the method name:
        // "getCollectionStorageSpace" runs getStorageSpace.
        for ((method, handler) in mapping) {
            channel.addMethodHandler(method, handler)
        }
    }

    private suspend fun listCloudServices(payload: Any?): String {
        // A null payload gives null args, so every argument reads as null and the
        // required-argument check below reports InvalidParam. These casts sit outside the try, so
        // a payload of the wrong type escapes to the channel instead of being encoded.
        val args = payload as Map<String, Any?>?
        val stage = args?.get("stage") as String?
        val locale = args?.get("locale") as String?

        return try {
            // Only stage is required; locale may be null and is passed to the request as is.
            if (stage.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("'stage' cannot be null or empty!")
            }

            val request = ListCloudServicesRequest(stage, locale)
            val services = CloudCache.listCloudServices(request)
            json.encodeToString(
                PrileVexCloudServiceInfoList(
                    data = services,
                    result = ReturnResult(ErrorCode.OK.value, description = "OK")
                )
            )
        } catch (e: Exception) {
            // fromThrowable turns both the InvalidParam thrown above and any CloudCache failure
            // into the ReturnResult sent back.
            val result = e.fromThrowable()
            logging.Logger.infoLazy {
                "stage:$stage, " +
                    "error(${result.toJson()}): " +
                    e.stackTraceToString()
            }
            // The error reply still carries an empty ListCloudServicesResponse, so the caller
            // decodes the same structure as on success.
            json.encodeToString(
                PrileVexCloudServiceInfoList(
                    data = ListCloudServicesResponse(emptyList()),
                    result = result,
                )
            )
        }
    }

    private suspend fun getCloudService(payload: Any?): String {
        val args = payload as Map<String, Any?>?
        val key = args?.get("key") as String?
        val stage = args?.get("stage") as String?
        val locale = args?.get("locale") as String?

        return try {
            // Both key and stage must be non-empty, for example key "x" with stage "" fails, while
            // locale stays optional.
            if (key.isNullOrEmpty() || stage.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam
                    .generateException("Neither 'key' nor 'stage' can be null or empty!")
            }

            val request = GetCloudServiceRequest(key, stage, locale)
            val cloudService = CloudCache.getCloudService(request)
            json.encodeToString(
                PrileVexCloudServiceInfo(
                    data = cloudService,
                    result = ReturnResult(ErrorCode.OK.value, description = "OK"),
                )
            )
        } catch (e: Exception) {
            val result = e.fromThrowable()
            logging.Logger.infoLazy {
                "key:$key, stage:$stage, locale:$locale, error(${result.toJson()}): ${e.stackTraceToString()}"
            }
            // data is null on failure, unlike the list handlers, which send an empty list.
            json.encodeToString(
                PrileVexCloudServiceInfo(
                    data = null,
                    result = result
                )
            )
        }
    }

    private suspend fun listSubscriptions(): String {
        return try {
            // Takes no arguments, so the only failures come from CloudCache itself.
            val subscriptions = CloudCache.listSubscriptions()
            json.encodeToString(
                BridgeSubscriptionList(
                    data = subscriptions,
                    result = ReturnResult(ErrorCode.OK.value, "OK"),
                )
            )
        } catch (e: Exception) {
            val result = e.fromThrowable()
            logging.Logger.infoLazy {
                "error(${result.toJson()}): ${e.stackTraceToString()}"
            }
            json.encodeToString(
                BridgeSubscriptionList(
                    data = ListSubscriptionsResponse(emptyList()),
                    result = result,
                )
            )
        }
    }

    private suspend fun createSubscription(payload: Any?): String {
        val result = try {
            // Unlike the handlers above, the payload casts are inside the try, so a wrongly typed
            // payload is encoded as a failure instead of escaping.
            val args = payload as Map<String, Any?>?
            val request = args?.get("request") as String?
            val stage = args?.get("stage") as String?
            if (request.isNullOrEmpty()) {
                logging.Logger.infoLazy { missingRequestMessage() }
                ErrorCode.InvalidParam.toReturnResult("No request!")
            } else {
                // The request argument is a JSON string decoded leniently; a decode error is
                // caught below like any other failure.
                val webRequest = lenientJson.decodeFromString(
                    CreateSubscriptionRequest.serializer(),
                    request
                )
                // stage may be null here, because only request is checked. The call's return value
                // is not used: success is reported as OK "Done" with no data.
                CloudCache.createSubscription(webRequest, stage)
                ErrorCode.OK.toReturnResult("Done")
            }
        } catch (e: Exception) {
            val fail = e.fromThrowable()
            logging.Logger.infoLazy { describeCreateSubscriptionError(fail, e) }
            fail
        }

        // Both branches produce a bare ReturnResult, so this handler returns only a status and
        // never a data field.
        return json.encodeToString(result)
    }

    private suspend fun verifyGoogleReceipt(payload: Any?): String {
        return try {
            val args = payload as Map<String, Any?>?
            val request = args?.get("request") as String?
            if (request.isNullOrEmpty()) {
                // This empty-request reply is not logged, unlike the same case in
                // createSubscription.
                json.encodeToString(ErrorCode.InvalidParam.toReturnResult("No param named 'request'!"))
            } else {
                val googleRequest = lenientJson.decodeFromString(
                    GoogleIapVerificationRequest.serializer(),
                    request
                )
                // A false answer is not an exception: it is reported as UnknownException with its
                // own text, while thrown errors go through fromThrowable.
                if (CloudCache.verifyGoogleReceipt(googleRequest)) {
                    json.encodeToString(ErrorCode.OK.toReturnResult("done"))
                } else {
                    json.encodeToString(ErrorCode.UnknownException.toReturnResult("GoogleReceipt verify failed!"))
                }
            }
        } catch (e: Exception) {
            val fail = e.fromThrowable()
            logging.Logger.infoLazy {
                "error(${fail.toJson()}): ${e.stackTraceToString()}"
            }
            json.encodeToString(fail)
        }
    }

    private suspend fun verifyAppleReceipt(payload: Any?): String {
        return try {
            val args = payload as Map<String, Any?>?
            val request = args?.get("request") as String?
            if (request.isNullOrEmpty()) {
                // Uses the shared missingRequestMessage text, which matches the literal in
                // verifyGoogleReceipt.
                json.encodeToString(ErrorCode.InvalidParam.toReturnResult(missingRequestMessage()))
            } else {
                val appleRequest = lenientJson.decodeFromString(
                    AppleIAPVerificationRequest.serializer(),
                    request,
                )
                // Same result mapping as verifyGoogleReceipt: true gives OK "done", false gives
                // UnknownException.
                if (CloudCache.verifyAppleReceipt(appleRequest)) {
                    json.encodeToString(ErrorCode.OK.toReturnResult("done"))
                } else {
                    json.encodeToString(ErrorCode.UnknownException.toReturnResult("AppleReceipt verify failed!"))
                }
            }
        } catch (e: Exception) {
            val fail = e.fromThrowable()
            logging.Logger.infoLazy {
                "error(${fail.toJson()}): ${e.stackTraceToString()}"
            }
            json.encodeToString(fail)
        }
    }

    private suspend fun getSubscription(payload: Any?): String {
        val args = payload as Map<String, Any?>?
        val subId = args?.get("subscriptionId") as String?

        return try {
            // isNullOrEmpty also rejects an empty string, though the message names only null.
            if (subId.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("subscriptionId cannot be null!")
            }

            val subscription =
                CloudCache.getSubscription(SubscriptionIdRequest(subId))
            json.encodeToString(
                BridgeSubscription(
                    subscription,
                    ReturnResult(ErrorCode.OK.value, description = "OK")
                )
            )
        } catch (e: Exception) {
            val fail = e.fromThrowable()
            logging.Logger.infoLazy {
                "subscriptionId:$subId, error(${fail.toJson()}): ${e.stackTraceToString()}"
            }
            // Positional arguments: the subscription is null and the result holds the failure.
            json.encodeToString(
                BridgeSubscription(
                    null,
                    fail,
                )
            )
        }
    }

    /**
     * Returns Unit, so the channel gets no JSON from this handler. The value from getCampaign is
     * dropped, and any reply depends only on whether the call throws.
     */
    private suspend fun getCampaignCoupon(payload: Any?) {
        val args = payload as Map<String, Any?>?
        val serviceKey = args?.get("serviceKey") as String?

        try {
            if (serviceKey.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam
                    .generateException("serviceKey cannot be null!")
            }

            // A failure here, or the InvalidParam above, goes to the catch, which turns it into a
            // ReturnResult only to compare its code.
            CloudCache.getCampaign(serviceKey)
        } catch (e: Exception) {
            val fail = e.fromThrowable()

            // An already used campaign is not reported as a failure.
            if (fail.code != ErrorCode.CampaignUsed.value) {
                logging.Logger.infoLazy { describeGetCloudServiceError(serviceKey, fail, e) }
                // The original exception is rethrown, not the ReturnResult, so the channel sees
                // the raw failure for every code other than CampaignUsed.
                throw e
            }
        }
    }

    private suspend fun getStorageSpace(): String {
        return try {
            val collectionStorageSpace = CloudCache.getCollectionStorageSpace()
            json.encodeToString(
                BridgeCollectionStorageSpace(
                    data = collectionStorageSpace,
                    result = ReturnResult(ErrorCode.OK.value, description = "OK"),
                )
            )
        } catch (e: Exception) {
            // This failure path is the only one here that is not logged; the error is only encoded
            // into the reply.
            json.encodeToString(
                BridgeCollectionStorageSpace(
                    data = null,
                    result = e.fromThrowable(),
                )
            )
        }
    }

    private suspend fun getServiceCoupon(payload: Any?): String {
        val args = payload as Map<String, Any?>?
        val status = args?.get("status") as String?

        return try {
            if (status.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException("status cannot be null!")
            }

            // fromValue runs inside the try, so anything it throws for an unknown status string is
            // encoded as a failure with an empty coupon list.
            val couponStatus = ServiceCouponStatus.fromValue(status)
            val coupons = CloudCache.getCoupons(couponStatus)
            json.encodeToString(
                BridgeCoupon(
                    data = coupons,
                    result = ReturnResult(ErrorCode.OK.value, description = "OK"),
                )
            )
        } catch (e: Exception) {
            val fail = e.fromThrowable()
            logging.Logger.infoLazy {
                "status:$status, error(${fail.toJson()}): ${e.stackTraceToString()}"
            }
            // Passed positionally: empty data first, then the failure result.
            json.encodeToString(BridgeCoupon(emptyList(), fail))
        }
    }

    private suspend fun getCouponByGiftCode(payload: Any?): Any? {
        val args = payload as Map<String, Any?>?
        val giftCode = args?.get("giftCode") as String?
            ?: throw ErrorCode.InvalidParam.generateException("giftCode cannot be null!")

        // Whatever checkGiftCard returns is passed back as is, not wrapped in a ReturnResult or
        // encoded to JSON.
        return CloudCache.checkGiftCard(giftCode)
    }

    private suspend fun getDeviceCloudServiceStatus(payload: Any?): String {
        val args = payload as Map<String, Any?>?
        val serialNumber = args?.get("serialNumber") as String?
        val owner = args?.get("owner") as String?

        return try {
            // Both serialNumber and owner are required; an empty value for either fails the same
            // way as a missing one.
            if (serialNumber.isNullOrEmpty() || owner.isNullOrEmpty()) {
                throw ErrorCode.InvalidParam.generateException(
                    "'serialNumber' and 'owner' cannot be null or empty!"
                )
            }

            val request = GetDeviceCloudServiceRequest(serialNumber, owner)
            val serviceStatus = CloudCache.getDeviceCloudService(request)
            json.encodeToString(
                PrileVexDeviceCloudServiceStatus(
                    data = serviceStatus,
                    result = ReturnResult(ErrorCode.OK.value, "OK")
                )
            )
        } catch (e: Exception) {
            // The log includes both identifiers and the encoded error before the null-data reply
            // is built.
            val result = e.fromThrowable()
            logging.Logger.infoLazy {
                "serialNumber:$serialNumber, owner:$owner, " +
                    "error(${result.toJson()}): ${e.stackTraceToString()}"
            }
            json.encodeToString(
                PrileVexDeviceCloudServiceStatus(
                    data = null,
                    result = result,
                )
            )
        }
    }

    /**
     * Shared by the createSubscription log line and the verifyAppleReceipt reply.
     */
    private fun missingRequestMessage(): String = "No param named 'request'!"

    /**
     * Produces the same "error(json): stack trace" text that the receipt handlers build inline.
     */
    private fun describeCreateSubscriptionError(fail: ReturnResult, error: Exception): String {
        return "error(${fail.toJson()}): ${error.stackTraceToString()}"
    }

    /**
     * Used only by getCampaignCoupon, for codes other than CampaignUsed; serviceKey may be null
     * when the argument was missing.
     */
    private fun describeGetCloudServiceError(
        serviceKey: String?,
        fail: ReturnResult,
        error: Exception,
    ): String {
        return "serviceKey:$serviceKey, error(${fail.toJson()}): ${error.stackTraceToString()}"
    }
}
