/*
 * Resumption state for StateOwner.executeSuspend. On resume it stores the result, sets the sign
 * bit of label, and calls executeSuspend again with itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ExecuteContinuation extends Continuation2 {

    public int label;
    public final StateOwner owner;
    public StateOwner cachedOwner;
    public StateValue cachedState;
    public Object result;
    public boolean flag;

    public ExecuteContinuation(StateOwner owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return StateOwner.executeSuspend(owner, false, this);
    }
}
