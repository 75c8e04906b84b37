/*
 * Lists the product kinds, each with a numeric value. In JSON, each kind appears under its
 * camelCase serial name.
 */
package payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.payment.ProductType")
enum class ProductType(val value: Int) {
    @SerialName("consumable") CONSUMABLE(0),
    /**
     * For example, NON_CONSUMABLE encodes as "nonConsumable", while its value stays 1.
     */
    @SerialName("nonConsumable") NON_CONSUMABLE(1),
    @SerialName("autoRenewableSubscription") AUTO_RENEWABLE_SUBSCRIPTION(2),
    @SerialName("nonRenewableSubscription") NON_RENEWABLE_SUBSCRIPTION(3),
}
