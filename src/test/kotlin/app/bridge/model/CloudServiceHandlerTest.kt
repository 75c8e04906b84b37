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

    // A paid subscription under a stage puts its service into that stage's catalog; the service's
    // campaign gives the account one coupon, listed as active and known as an unused gift card; a
    // store receipt is not verified.
    @Test
    fun aSubscribedServiceIsListedAndItsCampaignGivesACoupon() = runBlocking {
        val paid = """{"serviceKey":"birds9","planType":"year","priceType":"usd","price":999,"subscriptionId":"sub-9"}"""
        standin.cloud.ServiceRoutes.seedPaidSubscription("erin@example.com", "beta", Json.parseToJsonElement(paid).jsonObject)
        host.signIn("erin@example.com")
        val services = call("listCloudServices", mapOf("stage" to "beta"))["data"]!!.jsonObject["data"]!!.jsonArray
        assertEquals(listOf("birds9"), services.map { it.jsonObject["key"]!!.jsonPrimitive.content })
        assertEquals("REPLY nv_cloud_service.getCampaignCoupon null", host.call("nv_cloud_service", "getCampaignCoupon", mapOf("serviceKey" to "birds9")))
        val coupon = call("getServiceCoupon", mapOf("status" to "active"))["data"]!!.jsonArray.single().jsonObject
        assertEquals("REPLY nv_cloud_service.getCouponByGiftCode 0", host.call("nv_cloud_service", "getCouponByGiftCode", mapOf("giftCode" to coupon["code"]!!.jsonPrimitive.content)))
        val receipt = """{"subscriptionId":"sub-9","purchaseToken":"t","packageName":"p","productId":"x"}"""
        assertEquals("RECEIPT_NOT_VERIFIED", call("verifyGoogleReceipt", mapOf("request" to receipt))["msg"]!!.jsonPrimitive.content)
    }
}
