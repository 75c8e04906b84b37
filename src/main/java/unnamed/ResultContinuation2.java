/*
 * Holds the resume state of a suspended getBook call on journalClient. invokeSuspend stores the
 * result, sets the sign bit of label, and calls getBook again with itself as the continuation.
 */
package unnamed;

public final class ResultContinuation2 extends Continuation2 {
    public DelegatingRequestHandler handler;
    public Object result;
    public int label;
    public final JournalClient journalClient;

    public ResultContinuation2(final JournalClient journalClient, final Continuation2 continuation) {
        super(continuation);
        this.journalClient = journalClient;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.journalClient.getBook(null, this);
    }
}
