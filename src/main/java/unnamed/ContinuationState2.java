package unnamed;

import kotlin.coroutines.Continuation;

// Continuation state for SessionCalls.execute; the sign bit of stateBits marks a resumed call.
public final class ContinuationState2 extends lv2 {
    public Object result;
    public int stateBits;
    public Session session;
    public SessionCallback callback;

    public ContinuationState2(Continuation continuation) {
        super(continuation);
    }

    /**
     * Stores the resumed value and marks the call as resumed before re-entering execute.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        // Both arguments are null on resume; the call's state travels in this object.
        return SessionCalls.execute(null, null, this);
    }
}
