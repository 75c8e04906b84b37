/*
 * Holds the state of a suspended checkRtsaAvailable call on its owner, including three Boolean
 * slots, and re-enters that call when resumed.
 */
package unnamed;

public final class SuspendingContinuation4 extends Continuation2 {
    public Object result;
    public int resumeFlags;
    public Boolean firstFlag;
    public Boolean secondFlag;
    public Boolean thirdFlag;
    public final AgoraRtcPlaySource owner;

    public SuspendingContinuation4(AgoraRtcPlaySource owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After the resumed value is stored in result, the top bit of resumeFlags is set and this
        // same object is handed back to checkRtsaAvailable.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.checkRtsaAvailable(this);
    }
}
