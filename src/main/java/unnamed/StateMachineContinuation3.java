/*
 * Continuation with fields for an owner callbacks object, a pending set and a results list, used
 * by BillingUtils.queryProductDetails. invokeSuspend stores the resumed value, sets the sign bit
 * of label to mark a resumption, and re-enters queryProductDetails with null arguments and this
 * continuation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.coroutines.Continuation;

public final class StateMachineContinuation3 extends Continuation2 {
    public AbstractCallbacks owner;
    public LinkedHashSet pending;
    public ArrayList results;
    public Object result;
    public int label;

    public StateMachineContinuation3(Continuation c) {
        super(c);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return BillingUtils.queryProductDetails(null, null, this);
    }
}
