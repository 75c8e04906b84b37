/*
 * Gives PaymentService implementations a shared abstract base. A subclass passes its
 * PaymentPlatform to the constructor, where it is kept as a protected property that the subclass's
 * own code can read. Each service call is overridden here, covering products, orders, payments,
 * history, transactions, restores, cancellation, customer info, token refresh and account status,
 * plus the one non-suspending call, setListener, which accepts a null listener.
 */
package payment

/**
 * Base payment client implementation
 */
abstract class BasePaymentClient(
    protected val platform: PaymentPlatform
) : PaymentService {

    override suspend fun fetchProducts(): ApiResponse<List<ProductInfo>> {
        TODO("Not yet implemented")
    }

    override suspend fun queryProductDetails(productIds: Set<String>): ApiResponse<Map<String, ProductInfo>> {
        TODO("Not yet implemented")
    }

    override suspend fun createOrder(productId: String, userId: String): ApiResponse<OrderInfo> {
        TODO("Not yet implemented")
    }

    override suspend fun processPayment(request: PurchaseRequest): ApiResponse<PaymentResult> {
        TODO("Not yet implemented")
    }

    override suspend fun getPurchaseHistory(): ApiResponse<List<PaymentResult>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchTransaction(transactionId: String): ApiResponse<TransactionInfo?> {
        TODO("Not yet implemented")
    }

    override suspend fun restorePurchases(): ApiResponse<List<PaymentResult>> {
        TODO("Not yet implemented")
    }

    override suspend fun cancelOrder(orderId: String): ApiResponse<Unit> {
        TODO("Not yet implemented")
    }

    override suspend fun getCustomerInfo(): ApiResponse<Any?> {
        TODO("Not yet implemented")
    }

    override suspend fun refreshToken(): ApiResponse<Unit> {
        TODO("Not yet implemented")
    }

    override suspend fun getAccountStatus(): ApiResponse<AccountStatus?> {
        TODO("Not yet implemented")
    }

    override fun setListener(listener: PurchaseListener?) {
        TODO("Not yet implemented")
    }
}
