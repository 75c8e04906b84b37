/*
 * Holds resume state for a suspended note-template fetch and calls the client's fetch method
 * again, passing itself as the continuation.
 */
package unnamed;

public final class SuspendContinuation8 extends Continuation2 {

    public int label;
    public final CommunityClient delegate;
    public int state;
    public Object result;

    public SuspendContinuation8(final CommunityClient delegate, final Continuation2 completion) {
        super(completion);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit is set to flag that a result has arrived before the fetch is entered again.
        this.state |= Integer.MIN_VALUE;
        return this.delegate.fetchNoteTemplates(0, this, null, null);
    }
}
