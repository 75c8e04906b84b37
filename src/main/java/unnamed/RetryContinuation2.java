/*
 * Resumption object for AgoraRtcPlaySource.retry that keeps the owner and the latest result.
 */
package unnamed;

public final class RetryContinuation2 extends Continuation2 {
    public int savedIndex;
    public int savedValue;
    public Object result;
    public final AgoraRtcPlaySource owner;
    public int resultState;

    public RetryContinuation2(AgoraRtcPlaySource owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sets the top bit of resultState, then re-enters retry with 0, 0, null and this object as
        // its continuation.
        resultState |= Integer.MIN_VALUE;
        return AgoraRtcPlaySource.retry(owner, 0, 0, null, this);
    }
}
