package payment

/** What a provider reports as purchases change: an updated transaction, or an error. */
interface PurchaseListener {
    fun onTransaction(transaction: TransactionInfo)
    fun onError(error: String, transaction: TransactionInfo?)
}
