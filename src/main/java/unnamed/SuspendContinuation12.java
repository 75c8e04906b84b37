/*
 * Holds the suspended state of the handler's resolveConnection: key, mutex and the last result
 * survive between resumptions. invokeSuspend stores the result, sets the sign bit of label and
 * re-enters resolveConnection with this continuation.
 */
package unnamed;

public final class SuspendContinuation12 extends ContinuationImpl {
    public String key;
    public Mutex mutex;
    public Object result;
    public int label;
    public final AgoraRtcEventHandler this$0;

    public SuspendContinuation12(AgoraRtcEventHandler agoraRtcEventHandler, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = agoraRtcEventHandler;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveConnection(null, this);
    }
}
