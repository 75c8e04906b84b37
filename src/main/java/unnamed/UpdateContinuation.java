/*
 * Resumption state for UpdateProcessor.update: it carries a FlowCollector2 slot across suspension,
 * and on resume stores the result, sets the sign bit of label and calls update again with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class UpdateContinuation extends ContinuationImpl {
    public FlowCollector2 cursor;
    public int label;
    public final UpdateProcessor owner;
    public Object result;

    public UpdateContinuation(UpdateProcessor updateProcessor, Continuation continuation) {
        super(continuation);
        this.owner = updateProcessor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit set here is what distinguishes this re-entry from a first call of update.
        this.label |= Integer.MIN_VALUE;
        return this.owner.update(null, this);
    }
}
