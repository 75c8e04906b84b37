/*
 * Continuation object for the suspending attemptToMatchClientSwitchId. When resumed, it stores the
 * resumed value in result and sets the sign bit of label. It then calls that static method again
 * on the captured matcher, passing itself as the continuation.
 */
package unnamed;

public final class ClientSwitchMatcher$attemptToMatchClientSwitchId$1 extends ContinuationImpl {
    public Object result;
    public int label;
    public final ClientSwitchMatcher this$0;

    public ClientSwitchMatcher$attemptToMatchClientSwitchId$1(ClientSwitchMatcher matcher, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = matcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the top bit of label is set; the lower bits are left as they were.
        this.label |= Integer.MIN_VALUE;
        return ClientSwitchMatcher.attemptToMatchClientSwitchId(this.this$0, null, 0L, this);
    }
}
