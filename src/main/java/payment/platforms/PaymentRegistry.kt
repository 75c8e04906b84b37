/*
 * Lazily creates one PaymentService per platform and routes every provider callback into one
 * optional PaymentListener, tagged with the source platform.
 */
package payment.platforms

import payment.PaymentPlatform
import payment.PaymentService
import payment.TransactionInfo

internal object PaymentRegistry {
    private val providers = mutableMapOf<PaymentPlatform, PaymentService>()
    private var listener: PaymentListener? = null

    /**
     * The first request creates the provider and attaches a PlatformListener before caching it.
     * Later calls return the cached instance.
     */
    fun providerFor(platform: PaymentPlatform): PaymentService =
        providers.getOrPut(platform) {
            val provider = PaymentProviderFactory.createProvider(platform)
            provider.setListener(PlatformListener(platform))
            provider
        }

    /**
     * Passing null detaches the current listener.
     */
    fun setListener(listener: PaymentListener?) {
        this.listener = listener
    }

    fun notifyTransaction(
        platform: PaymentPlatform,
        transaction: TransactionInfo
    ) {
        // With no listener set, events are dropped rather than queued.
        listener?.onTransactionsUpdated(platform, transaction)
    }

    fun notifyError(
        platform: PaymentPlatform,
        error: String,
        transaction: TransactionInfo?
    ) {
        listener?.onTransactionsError(platform, error, transaction)
    }
}
