package payment

/**
 * One payment platform's provider, as the payment manager calls it: products, purchases and
 * their transactions, and the platform's sign-in and subscription pages.
 */
interface PaymentService {
    fun setListener(listener: PurchaseListener)
    suspend fun canMakePayment(): Boolean
    suspend fun fetchProducts(ids: Set<String>): KtProductsResult
    suspend fun getAllTransactions(): TransactionListResult
    suspend fun getCurrentTransactions(): TransactionListResult
    suspend fun getUnfinishedTransactions(): TransactionListResult
    suspend fun purchaseProduct(request: PurchaseRequest): PurchaseResult
    suspend fun finishTransaction(productId: String, transId: String): Boolean
    suspend fun restorePurchases(appAccountToken: String?): Any?
    suspend fun isSignedIn(): Boolean
    suspend fun showSignInPage()
    suspend fun showManagerSubscriptions(subscriptionGroupID: String?): Boolean
}
