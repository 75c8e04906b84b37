/*
 * Maps a PaymentPlatform to the PaymentService that handles it. Most branches construct a new
 * provider on each call, while Google Play billing returns GooglePlayBillingImpl itself.
 */
package payment.platforms

import app.payment2.StripeProvider
import billing.GooglePayProvider
import billing.GooglePlayBillingImpl
import payment.PaymentPlatform
import payment.PaymentService
import storekit.StoreKitConfig
import storekit.StoreKitProviderFactory

internal object PaymentProviderFactory {

    fun createProvider(platform: PaymentPlatform): PaymentService {
        return when (platform) {
            PaymentPlatform.GOOGLE_PAY -> {
                GooglePayProvider()
            }

            PaymentPlatform.GOOGLE_PLAY_BILLING -> {
                GooglePlayBillingImpl
            }

            PaymentPlatform.STRIPE -> {
                StripeProvider()
            }

            PaymentPlatform.STORE_KIT -> {
                StoreKitProviderFactory.create(StoreKitConfig)
            }

            else -> throw UnsupportedOperationException("Unsupported payment platform: ${platform.name}!")
        }
    }
}
