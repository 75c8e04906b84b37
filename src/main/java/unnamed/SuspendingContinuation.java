/*
 * Continuation frame for a suspending method of SuspendingOwner. It stores the resumed result,
 * marks label and calls the owner's resume again with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendingContinuation extends ContinuationFrame {
    public Object L$0;
    public int label;
    public Object result;
    public final SuspendingOwner this$0;

    public SuspendingContinuation(SuspendingOwner outer, Continuation continuation) {
        super(continuation);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit keeps the lower state bits; for example, label 1 becomes
        // Integer.MIN_VALUE | 1.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resume(null, this);
    }
}
