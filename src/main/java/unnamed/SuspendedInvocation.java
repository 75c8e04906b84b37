/*
 * Continuation object for RelayV2Session2.attachListener. invokeSuspend stores the result, sets
 * the top bit of labelBits and re-enters attachListener with null arguments and this object as
 * continuation.
 */
package unnamed;

public final class SuspendedInvocation extends Continuation2 {
    public int labelBits;
    public ConnectionState2 L$0;
    public ValueHolder2 L$1;
    public SessionMetrics L$2;
    public Object result;
    public final RelayV2Session2 this$0;

    public SuspendedInvocation(RelayV2Session2 session, Continuation2 completion) {
        super(completion);
        this.this$0 = session;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.this$0.attachListener(null, null, this);
    }
}
