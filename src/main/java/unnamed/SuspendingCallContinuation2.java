/*
 * Saves the suspended state of owner.resumeLoad: the label and the holder, scope, guard and
 * handler slots persist between resumptions. invokeSuspend stores the result, sets the label's top
 * bit, then re-enters resumeLoad with this frame.
 */
package unnamed;

public final class SuspendingCallContinuation2 extends Continuation2 {
    public int label;
    public StateHolder holder;
    public CallScope scope;
    public CallGuard guard;
    public CallHandler handler;
    public Object result;
    public final StateHolder owner;

    public SuspendingCallContinuation2(StateHolder aSequenceList, Continuation2 aContinuationImpl) {
        super(aContinuationImpl);
        this.owner = aSequenceList;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resumeLoad(null, null, null, null, this);
    }
}
