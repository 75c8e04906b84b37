/*
 * Continuation for a suspending PlayerController call. invokeSuspend stores the incoming result,
 * sets the sign bit of label, and calls back into controller.resumeWith with this object.
 */
package unnamed;

public final class SuspendingContinuation6 extends Continuation2 {
    public int label;
    public Object result;
    public final PlayerController controller;

    public SuspendingContinuation6(PlayerController playerController, Continuation2 continuation) {
        super(continuation);
        controller = playerController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the top bit and keeps the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        return this.controller.resumeWith(this);
    }
}
