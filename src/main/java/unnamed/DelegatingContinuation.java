/*
 * Holds continuation state for ContinuationOwner.process. On resume, invokeSuspend stores the
 * result, sets the sign bit of label, and calls process again with a null first argument and
 * itself.
 */
package unnamed;

public final class DelegatingContinuation extends Continuation2 {
    public ContinuationOwner L$0;
    public String L$1;
    public int label;
    public Object result;
    public final ContinuationOwner this$0;

    public DelegatingContinuation(ContinuationOwner continuationOwner, Continuation2 continuation) {
        super(continuation);
        this.this$0 = continuationOwner;
    }

    @Override // unnamed.Continuation2
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.process(null, this);
    }
}
