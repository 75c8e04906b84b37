/*
 * Keeps the token, mutex and latest result of a suspended acknowledge call on the coordinator.
 * Resuming stores the result, sets the sign bit of label, and calls acknowledge again with a null
 * first argument and this continuation.
 */
package unnamed;

public final class SuspendContinuationB extends ContinuationImpl {
    public Token token;
    public Mutex mutex;
    public Object result;
    public int label;
    public final StreamingProtocolV2SourceCoordinator this$0;

    public SuspendContinuationB(StreamingProtocolV2SourceCoordinator streamingProtocolV2SourceCoordinator, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = streamingProtocolV2SourceCoordinator;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.acknowledge(null, this);
    }
}
