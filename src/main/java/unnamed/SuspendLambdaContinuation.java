/*
 * Continuation state for a suspending call on LiveSessionController: invokeSuspend stores the
 * resumed result, sets the sign bit of label and calls owner.interrupt again with this
 * continuation.
 */
package unnamed;

public final class SuspendLambdaContinuation
        extends Continuation2 {
    public Object result;
    public int label;
    public final LiveSessionController owner;

    public SuspendLambdaContinuation(LiveSessionController controller, Continuation2 completion) {
        super(completion);
        this.owner = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.interrupt(this);
    }
}
