/*
 * Adapts a provider's PurchaseListener callbacks into PaymentRegistry calls. It adds the platform
 * this instance was created for, so the registry's listener knows where each event came from.
 */
package payment.platforms

import payment.PaymentPlatform
import payment.PurchaseListener
import payment.TransactionInfo

internal class PlatformListener(
    private val platform: PaymentPlatform
) : PurchaseListener {
    override fun onTransaction(transaction: TransactionInfo) {
        PaymentRegistry.notifyTransaction(platform, transaction)
    }

    override fun onError(error: String, transaction: TransactionInfo?) {
        PaymentRegistry.notifyError(platform, error, transaction)
    }
}
