/*
 * Carries openTransport's result, label and four saved values between suspensions; invokeSuspend
 * stores the incoming result and calls openTransport again with null arguments, passing itself as
 * the continuation.
 */
package unnamed;

/** Continuation state for {@link Player#openTransport}. */
public final class StateContinuation extends Continuation2 {
    public StateContinuation(Player player2, Continuation2 completion) { super(completion); this.owner = player2; }
    public int flags;          // label, with the 0x80000000 resume bit
    public final Player owner; // this$0
    public Object result;
    public PlayRequest buffer;
    public DataHolder reader;
    public Mutex session;
    public ConnectionState2 cursor;
    @Override public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= 0x80000000;
        return owner.openTransport(null, null, (Continuation2) this);
    }
}
