/*
 * Resumption state for ProcessOwner.process: on resume it stores the result, sets the sign bit of
 * label and calls process again with itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ProcessContinuation extends ContinuationImpl {
    public int label;
    public final ProcessOwner owner;
    public Object result;

    public ProcessContinuation(ProcessOwner processOwner, Continuation continuation) {
        super(continuation);
        this.owner = processOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit before re-entering lets process tell a resumption apart from a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
