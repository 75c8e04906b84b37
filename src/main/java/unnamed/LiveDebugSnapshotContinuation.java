/*
 * Continuation that stores the value it is resumed with and sets the sign bit of label, keeping
 * its lower bits. It then re-enters LivePlayerSession.sendLiveDebugSnapshot with itself.
 */
package unnamed;

public final class LiveDebugSnapshotContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LivePlayerSession owner;

    public LiveDebugSnapshotContinuation(LivePlayerSession outer, ContinuationImpl completion) {
        super(completion);
        this.owner = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return LivePlayerSession.sendLiveDebugSnapshot(this.owner, this);
    }
}
