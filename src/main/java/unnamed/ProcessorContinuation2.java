package unnamed;

/**
 * Holds the suspended state of TalkSession.closeSession: the resumed value, the label and the
 * state, message, context and pending value kept across suspensions. invokeSuspend calls
 * closeSession again with null arguments and this continuation.
 */
public final class ProcessorContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public TalkState state;
    public TalkMessage message;
    public TalkContext context;
    public Object pending;
    public final TalkSession this$0;

    public ProcessorContinuation2(TalkSession session, Continuation2 completion) {
        super(completion);
        this.this$0 = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.this$0.closeSession(null, null, this);
    }
}
