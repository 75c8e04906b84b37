// Stand-in for the Google Pay, Stripe and StoreKit payment services (billing services are not
// rebuilt): one store per platform that sells nothing to this app. It lists no product and keeps no
// transaction, so it cannot take a payment, a product query answers none, a purchase answers
// unpaid (the product is not sold) and no transaction can be finished; nobody is signed in and
// it has no subscriptions page. Nothing but a test's own call may change that, and none does.
package standin.payment

import payment.KtProductsResult
import payment.PaymentPlatform
import payment.PaymentService
import payment.PurchaseListener
import payment.PurchaseRequest
import payment.PurchaseResult
import payment.PurchaseStatus
import payment.TransactionInfo
import payment.TransactionListResult

class PaymentStandIn(private val platform: PaymentPlatform) : PaymentService {
    private val transactions = mutableListOf<TransactionInfo>()
    private var listener: PurchaseListener? = null

    override fun setListener(listener: PurchaseListener) { this.listener = listener }
    override suspend fun canMakePayment() = false
    override suspend fun fetchProducts(ids: Set<String>) = KtProductsResult(emptyList())
    override suspend fun getAllTransactions() = TransactionListResult(transactions.toList())
    override suspend fun getCurrentTransactions() = TransactionListResult(transactions.toList())
    override suspend fun getUnfinishedTransactions() = TransactionListResult(transactions.toList())
    override suspend fun purchaseProduct(request: PurchaseRequest) =
        PurchaseResult(PurchaseStatus.ERROR, null, "${platform.code}: product ${request.productId} is not sold")
    override suspend fun finishTransaction(productId: String, transId: String) =
        transactions.removeIf { it.productId == productId && it.transactionId == transId }
    override suspend fun restorePurchases(appAccountToken: String?) = transactions.toList()
    override suspend fun isSignedIn() = false
    override suspend fun showSignInPage() {}
    override suspend fun showManagerSubscriptions(subscriptionGroupID: String?) = false
}
