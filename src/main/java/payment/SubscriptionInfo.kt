package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A subscription's length: value units, unit 0 day, 1 week, 2 month, 3 year. */
@Serializable
@SerialName("com.example.sdk.payment.SubscriptionPeriodInfo")
data class SubscriptionPeriodInfo(val unit: Int, val value: Int)

/** An offer on a subscription; type 0 is an introductory price, 2 a free trial. */
@Serializable
@SerialName("com.example.sdk.payment.SubscriptionOfferInfo")
data class SubscriptionOfferInfo(
    val id: String?,
    val price: String,
    val priceDisplay: String,
    val period: SubscriptionPeriodInfo,
    val count: Int,
    val type: Int,
)

@Serializable
@SerialName("com.example.sdk.payment.SubscriptionInfo")
data class SubscriptionInfo(
    val id: String,
    val period: SubscriptionPeriodInfo,
    val introductory: SubscriptionOfferInfo?,
    val offers: List<SubscriptionOfferInfo>,
    val isEligibleForIntroOffer: Boolean,
)
