/*
 * Continuation for AgoraRtcPlaySource.disconnect. When resumed, it stores the value it received,
 * sets the top bit of label, and calls disconnect again with itself.
 */
package unnamed;

public final class SuspendStateMachine4 extends Continuation2 {
    public int label;

    public dk8 result;

    public Object lastResult;

    public final AgoraRtcPlaySource stateMachine;

    public SuspendStateMachine4(AgoraRtcPlaySource stateMachine, Continuation2 continuation) {
        super(continuation);
        this.stateMachine = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastResult = obj;
        // Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return stateMachine.disconnect(this);
    }
}
