/*
 * Suspension state for CoroutineCollections.forEachSuspend. Next to iterator and index,
 * invokeSuspend saves the resumed result, sets the sign bit of label and re-enters forEachSuspend
 * with null and itself.
 */
package unnamed;

import java.util.Iterator;

import kotlin.coroutines.Continuation;

public final class ForEachSuspendContinuation extends ContinuationImpl {
    public Iterator iterator;
    public int index;
    public Object result;
    public int label;

    public ForEachSuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CoroutineCollections.forEachSuspend(null, this);
    }
}
