package app.bridge.model

import device.signIn
import host.Host
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore

@RunWith(RobolectricTestRunner::class)
class CloudServiceHandlerTest {
    private val host = Host { }.also { it.attach() }

    // The replies are JSON text inside the channel's string reply.
    private fun call(method: String, args: Any?) = Json.parseToJsonElement(
        Json.parseToJsonElement(host.call("nv_cloud_service", method, args).substringAfter(" ").substringAfter(" "))
            .jsonPrimitive.content
    ).jsonObject

    @After
    fun signOut() {
        runBlocking { SdkCore.repository.logout() }
    }

    // Paid, not only asked for: a seeded subscription (no purchase can be made here) reads back by id
    // and in the list, for its own account only.
    @Test
    fun paidSubscriptionIsReadBackByItsAccount() = runBlocking {
        val request = """{"serviceKey":"cloud7","planType":"month","priceType":"usd","price":499,"subscriptionId":"sub-1"}"""
        standin.cloud.ServiceRoutes.seedPaidSubscription("carol@example.com", "test", Json.parseToJsonElement(request).jsonObject)
        host.signIn("carol@example.com")
        val one = call("getSubscription", mapOf("subscriptionId" to "sub-1"))
        assertEquals("cloud7", one["data"]!!.jsonObject["serviceKey"]!!.jsonPrimitive.content)
        val all = call("listSubscriptions", null)["data"]!!.jsonObject["subscriptions"]!!.jsonArray
        assertEquals(listOf("sub-1"), all.map { it.jsonObject["subscriptionId"]!!.jsonPrimitive.content })
        SdkCore.repository.logout()
        host.signIn("dave@example.com")
        assertEquals("1", call("getSubscription", mapOf("subscriptionId" to "sub-1"))["result"]!!.jsonObject["ret"].toString())
    }

    // A subscription asked for without a payment the cloud can take is refused (UnknownPaymentMethod):
    // the storage space stays at the free tier.
    @Test
    fun askedSubscriptionIsRefusedAndStorageStaysFree() = runBlocking {
        host.signIn("fay@example.com")
        val request = """{"serviceKey":"cloud30","planType":"year","priceType":"usd","price":4999,"subscriptionId":"sub-b"}"""
        assertEquals("169", call("createSubscription", mapOf("request" to request, "stage" to "test"))["ret"].toString())
        val space = call("getCollectionStorageSpace", null)["data"]!!.jsonObject
        assertEquals("1073741824", space["total"].toString())
    }

    // Missing arguments come back as InvalidParam (1) results, with no call to the cloud.
    @Test
    fun missingArgumentsAreInvalidParams() {
        assertEquals("1", call("listCloudServices", mapOf("stage" to ""))["result"]!!.jsonObject["ret"].toString())
        assertEquals("1", call("getCloudService", mapOf("stage" to "prod"))["result"]!!.jsonObject["ret"].toString())
        assertEquals("1", call("createSubscription", emptyMap<String, Any>())["ret"].toString())
    }

    // A gift code lookup without its code fails as InvalidParam (1), not as a failed cast.
    @Test
    fun aGiftCodeLookupWithoutACodeIsAnInvalidParam() {
        val reply = host.call("nv_cloud_service", "getCouponByGiftCode", emptyMap<String, Any>())
        assertTrue(reply, reply.startsWith("ERROR") && reply.contains("""\"ret\":1"""))
    }

    // A stage's catalog is read from the stand-in's file: listed with its plans, read by key (an unknown
    // key is SERVICE_NOT_FOUND); a listed service's campaign gives the account one coupon (asked again:
    // used, swallowed), listed as active and known as an unused gift card; a store receipt is not verified.
    @Test
    fun theCatalogFileIsListedAndItsCampaignGivesACoupon() = runBlocking {
        host.signIn("erin@example.com")
        val services = call("listCloudServices", mapOf("stage" to "test", "locale" to "en"))["data"]!!.jsonObject["data"]!!.jsonArray
        assertEquals(listOf("cloud7", "cloud30"), services.map { it.jsonObject["key"]!!.jsonPrimitive.content })
        assertEquals(setOf("month", "year"), services[1].jsonObject["plans"]!!.jsonArray.map { it.jsonObject["type"]!!.jsonPrimitive.content }.toSet())
        assertEquals("\"30-day cloud recording\"", call("getCloudService", mapOf("key" to "cloud30", "stage" to "test"))["data"]!!.jsonObject["name"].toString())
        assertEquals("136", call("getCloudService", mapOf("key" to "none", "stage" to "test"))["result"]!!.jsonObject["ret"].toString())
        repeat(2) { assertEquals("REPLY nv_cloud_service.getCampaignCoupon null", host.call("nv_cloud_service", "getCampaignCoupon", mapOf("serviceKey" to "cloud30"))) }
        val coupon = call("getServiceCoupon", mapOf("status" to "active"))["data"]!!.jsonArray.single().jsonObject
        assertEquals("REPLY nv_cloud_service.getCouponByGiftCode 0", host.call("nv_cloud_service", "getCouponByGiftCode", mapOf("giftCode" to coupon["code"]!!.jsonPrimitive.content)))
        val receipt = """{"subscriptionId":"sub-9","purchaseToken":"t","packageName":"p","productId":"x"}"""
        assertEquals("RECEIPT_NOT_VERIFIED", call("verifyGoogleReceipt", mapOf("request" to receipt))["msg"]!!.jsonPrimitive.content)
    }
}
