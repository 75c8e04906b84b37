package payment.platforms

import billing.GooglePlayBillingImpl
import payment.PaymentPlatform
import payment.PaymentService

internal object PaymentProviderFactory {

    /**
     * PaymentRegistry caches the result, so this is reached once per platform.
     */
    fun createProvider(platform: PaymentPlatform): PaymentService {
        // The Google Pay, Stripe and StoreKit providers stand nowhere (see README). Any platform
        // not listed throws UnsupportedOperationException, which propagates out of
        // providerFor without caching anything.
        return when (platform) {
            PaymentPlatform.GOOGLE_PLAY_BILLING -> {
                GooglePlayBillingImpl
            }

            else -> throw UnsupportedOperationException("Unsupported payment platform: ${platform.name}!")
        }
    }
}
