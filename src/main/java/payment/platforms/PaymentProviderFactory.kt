package payment.platforms

import billing.GooglePlayBillingImpl
import payment.PaymentPlatform
import payment.PaymentService

internal object PaymentProviderFactory {

    /**
     * PaymentRegistry caches the result, so this is reached once per platform.
     */
    fun createProvider(platform: PaymentPlatform): PaymentService {
        // No Google Pay, Stripe or StoreKit provider is built. Any platform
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
