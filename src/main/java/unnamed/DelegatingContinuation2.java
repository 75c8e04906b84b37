/*
 * Continuation that feeds SuspendOwner.resume. invokeSuspend stores the incoming result, sets the
 * sign bit of label without touching its other bits, and passes this object back to resume.
 */
package unnamed;

public final class DelegatingContinuation2 extends Continuation2 {

    public DelegatingContinuation2(SuspendOwner stateMachine, Continuation2 continuation) {
        super(continuation);
        this.this$0 = stateMachine;
    }

    public Object result;

    public int label;

    @Override
    public final Object invokeSuspend(Object ignored) {
        this.result = ignored;
        this.label |= Integer.MIN_VALUE;
        return SuspendOwner.resume(this.this$0, this);
    }

    public final SuspendOwner this$0;
}
