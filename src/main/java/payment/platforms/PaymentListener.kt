package payment.platforms

import payment.PaymentPlatform
import payment.TransactionInfo

/** The one listener of all providers' transaction events, each tagged with its platform. */
interface PaymentListener {
    fun onTransactionsUpdated(platform: PaymentPlatform, transaction: TransactionInfo)
    fun onTransactionsError(platform: PaymentPlatform, error: String, transaction: TransactionInfo?)
}
