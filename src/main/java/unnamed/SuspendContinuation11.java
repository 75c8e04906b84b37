/*
 * Holds resume state for a suspending KeyResolver.resolve call: invokeSuspend saves the result,
 * sets label's sign bit to mark resumption, then re-enters resolve.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendContinuation11 extends Continuation2 {
    public Object result;
    public int label;

    public KeyProvider owner;

    public SuspendContinuation11(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return KeyResolver.resolve(null, null, this);
    }
}
