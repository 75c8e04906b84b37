package billing

import com.android.billingclient.api.ProductDetails
import payment.PurchaseRequest
import time.Clock

/**
 * One purchase flow waiting for the store's answer: the request, the product it buys and the plan
 * (base plan id, or the product id of a one-time product), stamped when the flow starts.
 */
internal class SubscriptionQuery(
    val request: PurchaseRequest,
    val details: ProductDetails,
    val productId: String,
) {
    val timestamp: Long = Clock.now()

    /** 1 once the flow is launched. */
    var state: Int = 0
}
