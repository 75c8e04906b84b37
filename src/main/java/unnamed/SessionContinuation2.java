package unnamed;

/**
 * Holds the suspended state of SessionFetcher.fetch, keeping the caller across suspension.
 * invokeSuspend records the value and re-enters fetch with null and this continuation.
 */
public final class SessionContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public SessionFetcher caller;
    public final SessionFetcher this$0;

    public SessionContinuation2(SessionFetcher fetcher, Continuation2 completion) {
        super(completion);
        this.this$0 = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetch(null, this);
    }
}
