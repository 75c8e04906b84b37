/*
 * Holds key, name, the last result and a label across suspensions of SuspendActions.perform.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendingContinuation2 extends Continuation2 {
    public String key;
    public String name;
    public Object result;
    public int label;

    public SuspendingContinuation2(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) throws ArgumentException {
        this.result = obj;
        // Stores the resumed value and sets the top bit of label before re-entering perform with
        // this object and three nulls.
        this.label |= Integer.MIN_VALUE;
        return SuspendActions.perform(this, null, null, null);
    }
}
