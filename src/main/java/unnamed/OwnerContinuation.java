/*
 * Continuation frame that carries the result and label of a suspended queryPurchaseHistory call on
 * its owner.
 */
package unnamed;

public final class OwnerContinuation extends Continuation2 {
    public final GooglePlayBillingPaymentImpl owner;
    public Object result;
    public int label;

    public OwnerContinuation(GooglePlayBillingPaymentImpl googlePlayBillingPaymentImpl, Continuation2 continuation2) {
        super(continuation2);
        this.owner = googlePlayBillingPaymentImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.queryPurchaseHistory(this);
    }
}
