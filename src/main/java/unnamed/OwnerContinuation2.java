/*
 * Resumes a suspended call on its owner: invokeSuspend stores the incoming result, sets the sign
 * bit of label, then passes this continuation back to the owner's resume method.
 */
package unnamed;

public final class OwnerContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public final ContinuationOwner owner;

    public OwnerContinuation2(ContinuationOwner continuationOwner, Continuation2 continuation2) {
        super(continuation2);
        this.owner = continuationOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
