/*
 * Drives the payment channel through the host after setup and checks its text replies per
 * platform. Google Play finds no products, so a purchase fails with Product not found, while the
 * other providers refuse products they do not sell. Play billing updates arrive as event lines
 * recorded by the host callback and are polled for up to five seconds. The last test builds
 * ProductDetails by hand to check how toProduct prices a subscription that starts with a free
 * phase.
 */
package app.payment

import billing.GooglePlayBillingImpl
import billing.toProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payment.SubscriptionPeriodInfo

@RunWith(RobolectricTestRunner::class)
class PaymentManagerTest {
    private val lines = mutableListOf<String>()
    private val host = Host { lines += it }.also { it.attach() }

    private fun call(method: String, args: Any?) =
        host.call("nv_payment_manager", method, args).substringAfter("$method ")

    @Test
    fun playPurchaseAnswersUnpaid() {
        // Each test calls setup before any platform call.
        call("setup", null)
        assertEquals("1", call("canMakePayment", mapOf("platform" to "google_iap")))
        val ids = mapOf("platform" to "google_iap", "request" to """{"ids":["cloud.monthly"]}""")
        assertEquals(""""{\"products\":[],\"error\":null}"""", call("fetchProducts", ids))
        // The request is a JSON string inside the args map, carrying the product id and an
        // appAccountToken option.
        val request = """{"productId":"cloud.monthly","options":{"appAccountToken":"sub-1"}}"""
        val bought = call("purchaseProduct", mapOf("platform" to "google_iap", "request" to request))
        // The reply is escaped JSON, so the status is searched with backslash-escaped quotes.
        assertTrue(bought, bought.contains("""\"status\":\"error\"""") && bought.contains("Product not found"))
        assertEquals(""""{\"transactions\":[],\"error\":null}"""", call("getAllTransactions", mapOf("platform" to "google_iap")))
    }

    @Test
    fun errorsComeBackAsResultsAndEvents() {
        call("setup", null)
        // With no request entry, the reply names the missing purchase data.
        assertTrue(call("purchaseProduct", mapOf("platform" to "google_iap")).contains("Missing purchase request data"))
        // stripe answers 0 here, yet everyPlatformHasItsProvider shows it has a purchase provider.
        assertEquals("0", call("canMakePayment", mapOf("platform" to "stripe")))
        assertEquals("false", call("finishTransaction", mapOf("platform" to "google_iap", "productId" to "p")))
        assertEquals(""""{\"transactions\":[],\"error\":null}"""", call("getUnfinishedTransactions", mapOf("platform" to "google_iap")))

        // Response code 1 with no purchases comes back as an event of type 1. Its text joins the
        // code name USER_CANCELED and the debug message with a semicolon.
        GooglePlayBillingImpl.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).setDebugMessage("closed").build(), null)
        val end = System.currentTimeMillis() + 5000
        while (lines.none { it.startsWith("EVENT nv_payment_manager_event") } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(5)
        }
        // If no event came within five seconds, first throws and fails the test.
        val event = lines.first { it.startsWith("EVENT nv_payment_manager_event") }
        assertTrue(event, event.contains("""\"type\":1""") && event.contains("USER_CANCELED;closed"))
    }

    // Google Pay, Stripe and StoreKit each have their provider, and each answers a purchase unpaid;
    // the subscriptions page call replies what the provider answers.
    @Test
    fun everyPlatformHasItsProvider() {
        call("setup", null)
        val request = """{"productId":"cloud.monthly","options":{"appAccountToken":"sub-1"}}"""
        for (platform in listOf("google_pay", "stripe", "apple_iap")) {
            val bought = call("purchaseProduct", mapOf("platform" to platform, "request" to request))
            assertTrue(bought, bought.contains("""\"status\":\"error\"""") && bought.contains("$platform: product cloud.monthly is not sold"))
        }
        // The reply is what each provider answers: false for stripe and true for google_iap.
        assertEquals("false", call("showManagerSubscriptions", mapOf("platform" to "stripe")))
        assertEquals("true", call("showManagerSubscriptions", mapOf("platform" to "google_iap")))
    }

    // A free week before monthly billing: the product is priced and billed at the monthly phase.
    @Test
    fun subscriptionIsPricedAtItsRecurringPhase() {
        // The formatted price is a dollar sign before micros divided by a million: 4_990_000 gives
        // $4.99 and 0 gives $0.0.
        fun phase(micros: Long, period: String) = object : ProductDetails.PricingPhase {
            override fun getFormattedPrice() = "$" + micros / 1_000_000.0
            override fun getPriceAmountMicros() = micros
            override fun getPriceCurrencyCode() = "USD"
            override fun getBillingPeriod() = period
            override fun getBillingCycleCount() = 1
            override fun getRecurrenceMode() = 1
        }
        val offer = object : ProductDetails.SubscriptionOfferDetails {
            override fun getBasePlanId() = "monthly"
            override fun getOfferId() = "trial"
            override fun getOfferToken() = "token"
            override fun getOfferTags() = emptyList<String>()
            // The phases in order are a free week, then 4.99 a month; P1W and P1M are ISO 8601
            // periods.
            override fun getPricingPhases() = ProductDetails.PricingPhases { listOf(phase(0, "P1W"), phase(4_990_000, "P1M")) }
        }
        val product = object : ProductDetails() {
            override fun getProductId() = "cloud"
            override fun getProductType() = BillingClient.ProductType.SUBS
            override fun getName() = "Cloud"
            override fun getDescription() = "Cloud"
            override fun getOneTimePurchaseOfferDetails(): ProductDetails.OneTimePurchaseOfferDetails? = null
            override fun getSubscriptionOfferDetails() = listOf(offer)
        }
        val info = toProduct(product, "monthly")!!
        // Price and formatted price come from the monthly phase, not from the first phase, which
        // is free.
        assertEquals("4.99" to "$4.99", info.price to info.priceFormatted)
        // The recurring P1M phase gives period (2, 1). The free P1W phase, kept as the
        // introductory offer, gives (1, 1).
        assertEquals(SubscriptionPeriodInfo(2, 1), info.subscription!!.period)
        assertEquals(SubscriptionPeriodInfo(1, 1), info.subscription!!.introductory!!.period)
    }
}
