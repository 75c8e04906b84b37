/*
 * Continuation for a suspended RelayClient.q call, keeping its locals across suspension and
 * re-entering q with itself on resume.
 */
package unnamed;

public final class RelayClientContinuation extends lv2 {
    public ReceiveState session;
    public dk8 next;
    public Object result;
    public Throwable error;
    public int label;
    public final RelayClient owner;

    public RelayClientContinuation(RelayClient owner, lv2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit tells q that this frame is being resumed rather than freshly created.
        this.label |= 0x80000000;
        return owner.q(null, null, this);
    }
}
