/*
 * Wraps the billing, subscription, coupon and receipt endpoints around an injected Ktor
 * HttpClient, which is the only state the class holds. Every request is built in the same order:
 * ensureLoggedIn, one of three path helpers (base, alternate or regional), addSignatureVersion and
 * addClientHeaders, then the method and any JSON body. Most methods decode the response straight
 * into a typed model. The exceptions are the receipt checks, which reduce the response to a 2xx
 * test; getCoupons, which parses the coupons one item at a time; and checkGiftCard, which turns
 * the outcome into an integer code.
 */
package app.billing.api

import app.cloud.service.CollectionStorageSpace
import app.cloud.service.ServiceCoupon
import app.cloud.service.ServiceCouponStatus
import app.cloud.service.ServiceSubscription
import app.network.ensureLoggedIn
import app.network.addClientHeaders
import app.network.makeRequestAndParseResponseToJsonElement
import app.network.runCatchingLogged
import app.network.setAlternatePath
import app.network.setBasePath
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import app.value.convert.JsonDefaults
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger

class ServicesApi(
    private val client : HttpClient
) {
    /**
     * Sends Accept-Language only when a non-empty locale is given; a null or empty locale leaves
     * the header out.
     */
    suspend fun getCloudService(
        request: GetCloudServiceRequest
    ): CloudServiceInfo = client.request {
        ensureLoggedIn()
        request.locale
            ?.takeIf { it.isNotEmpty() }
            ?.let { locale ->
                header(HttpHeaders.AcceptLanguage, locale)
            }

        setAlternatePath("/services/${request.key}?stage=${request.stage}")
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Get
    }.body<CloudServiceInfo>()

    /**
     * Unlike getCloudService, the locale is applied after addClientHeaders, so it has to merge
     * with any Accept-Language value already on the request.
     */
    suspend fun listCloudServices(
        request: ListCloudServicesRequest
    ) : ListCloudServicesResponse =
        client.request {
            ensureLoggedIn()
            setAlternatePath("/services?stage=${request.stage}")
            addSignatureVersion()
            addClientHeaders()

            request.locale
                ?.takeIf { it.isNotEmpty() }
                ?.let { locale ->
                    headers {
                        // Prepend the locale to any value already present
                        val existing = get(HttpHeaders.AcceptLanguage)
                        // For example, locale "de" with an existing value "en" gives "de;en". With
                        // no existing value, the header is just "de".
                        if (!existing.isNullOrEmpty()) {
                            set(HttpHeaders.AcceptLanguage, "$locale;$existing")
                        } else {
                            set(HttpHeaders.AcceptLanguage, locale)
                        }
                    }
                }

            method = HttpMethod.Get
        }.body<List<CloudServiceInfo>>().let {
            ListCloudServicesResponse(
                data = it
            )
        }

    suspend fun listSubscriptions() : ListSubscriptionsResponse = client.request {
        ensureLoggedIn()
        setBasePath("/subscriptions")
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Get
    }.body<ListSubscriptionsResponse>()

    suspend fun getCollectionStorageSpace() : CollectionStorageSpace = client.request {
        ensureLoggedIn()
        setRegionalPath("/collectionStorage/space")
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Get
    }.body<CollectionStorageSpace>()

    /**
     * Returns an empty list when the parsed response is null or has no "data" key.
     */
    suspend fun getCoupons(status: ServiceCouponStatus) : List<ServiceCoupon> {
        val retval = arrayListOf<ServiceCoupon>()

        client.makeRequestAndParseResponseToJsonElement {
            ensureLoggedIn()
            setBasePath("/coupons/?status=${status.value}")
            addSignatureVersion()
            addClientHeaders()
        }?.jsonObject?.get("data")?.jsonArray?.forEach {
            // Each element is decoded on its own with the lenient Json settings inside
            // runCatchingLogged, so only elements that decode are appended to the result.
            runCatchingLogged {
                retval += JsonDefaults.lenientJson.decodeFromJsonElement<ServiceCoupon>(it)
            }
        }

        return retval
    }

    suspend fun getSubscription(
        request: SubscriptionIdRequest
    ): ServiceSubscription = client.request {
        ensureLoggedIn()
        setBasePath("/subscriptions/${request.subscriptionId}")
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Get
    }.body<ServiceSubscription>()

    suspend fun createSubscription(
        request : CreateSubscriptionRequest,
        stage : String?
    ) {
        // The request is serialized here only for the debug log; setBody below sends the request
        // object itself.
        Logger.debug("createSubscription(stage: ${stage}, request: ${JsonDefaults.defaultJson.encodeToString(request)}).")

        // The response is not read and nothing is returned, so callers get no result from this
        // call.
        client.request {
            ensureLoggedIn()
            // A null stage falls back to "prod".
            setBasePath("/subscriptions?stage=${stage ?: "prod"}")
            addSignatureVersion()
            addClientHeaders()

            setBody(request)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        }
    }

    suspend fun getDeviceCloudService(
        request: GetDeviceCloudServiceRequest
    ): DeviceCloudServiceResponse = client.request {
        ensureLoggedIn()
        // The serial number and owner are put directly into the query string as given.
        setRegionalPath("/deviceCloudService?serialnumber=${request.serialNumber}&owner=${request.owner}")
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Get
    }.body<DeviceCloudServiceResponse>()

    /**
     * Returns the raw response, so the caller decides how to read its status or body.
     */
    suspend fun getCampaign(
        campaign : String
    ) = client.request {
        ensureLoggedIn()
        setAlternatePath("/campaign/$campaign")
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Post
    }

    suspend fun verifyAppleReceipt(
        request : AppleIAPVerificationRequest
    ) : Boolean {
        Logger.debug("verifyAppleReceipt(request: ${JsonDefaults.defaultJson.encodeToString(request)}).")

        // Any 2xx status counts as verified, and the response body is never read.
        return client.request {
            ensureLoggedIn()
            setBasePath("/apple/receiptVerify")
            addSignatureVersion()
            addClientHeaders()

            setBody(request)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        }.status.value in 200..299
    }

    suspend fun verifyGoogleReceipt(
        request : GoogleIapVerificationRequest
    ) : Boolean {
        Logger.debug("verifyAppleReceipt(request: ${JsonDefaults.defaultJson.encodeToString(request)}).")

        // Uses the same 2xx rule as verifyAppleReceipt, against the Google receipt endpoint.
        return client.request {
            ensureLoggedIn()
            setBasePath("/google/receiptVerify")
            addSignatureVersion()
            addClientHeaders()

            setBody(request)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post

        }.status.value in 200..299
    }

    // Returns 0 when the card is unused, 1 when already used, 2 when the server reports code 400
    // and 3 on any other outcome or error.
    suspend fun checkGiftCard(
        keyCode : String
    ): Int {
        val response = client.request {
            ensureLoggedIn()
            setRegionalPath("/coupon/giftcard?cardId=${keyCode}")
            addSignatureVersion()
            addClientHeaders()

            method = HttpMethod.Get
        }

        // Any HTTP status other than exactly 200 gives 3 before the body is read, so a 201 or 204
        // also gives 3.
        if (response.status.value != 200) {
            return 3
        }

        // If reading the body as text throws, the result is 3.
        val responseBody = try {
            response.body<String>()
        } catch (_: Exception) {
            return 3
        }

        try {
            // An empty 200 body is treated as an unused card.
            if (responseBody.isEmpty()) {
                return 0
            }

            val json = JsonDefaults.defaultJson.parseToJsonElement(responseBody)

            // A missing or non-boolean "used" counts as false. A missing or non-integer "code"
            // becomes 404, which falls through to 3. For example, {"code":200,"used":true} gives
            // 1, while {"used":true} gives 3.
            val used = (json.jsonObject["used"]?.jsonPrimitive)?.booleanOrNull ?: false
            val status = (json.jsonObject["code"]?.jsonPrimitive)?.intOrNull ?: 404

            if (status == 200) {
                return if (used) 1 else 0
            } else if (status == 400) {
                return 2
            } else {
                return 3
            }
        } catch (_: Exception) {
            // JSON that fails to parse, or that is not an object, throws when it is read as an
            // object and gives 3.
            return 3
        }
    }
}
