package storekit

import payment.PaymentPlatform
import payment.PaymentService
import standin.payment.PaymentStandIn

/** The StoreKit (App Store) provider's settings. */
object StoreKitConfig

/** Creates the StoreKit provider: products, purchases and transactions through the App Store. */
object StoreKitProviderFactory {
    fun create(config: StoreKitConfig): PaymentService = PaymentStandIn(PaymentPlatform.STORE_KIT)
}
