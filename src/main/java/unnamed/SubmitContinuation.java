package unnamed;

/**
 * Holds the suspended state of ConnectionSession.submit. invokeSuspend records the value and
 * re-enters submit with null and this continuation.
 */
public final class SubmitContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final ConnectionSession this$0;

    public SubmitContinuation(ConnectionSession session, Continuation2 completion) {
        super(completion);
        this.this$0 = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.this$0.submit(null, this);
    }
}
