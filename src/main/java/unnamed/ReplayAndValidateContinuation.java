/*
 * Holds the parameters and locals of Owner.replayAndValidate across suspension. invokeSuspend
 * saves the resumed value in result and re-enters replayAndValidate, passing this object as its
 * only non-null argument.
 */
package unnamed;

// Continuation state for Owner.replayAndValidate; the sign bit of stateBits marks a resumed call.
public final class ReplayAndValidateContinuation extends lv2 {
    public SessionTarget source;
    public ReplayState replayState;
    public PlayerCommand channel;
    public dk8 savedLock;
    public Object state;
    public Token token;
    public Object stateA;
    public Object stateB;
    public int stateBits;
    /**
     * The owner is kept so that the resumed call is made on the same Owner instance.
     */
    public final Owner owner;
    public Object result;

    public ReplayAndValidateContinuation(Owner worker, lv2 completion) {
        super(completion);
        this.owner = worker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.replayAndValidate(null, null, null, null, this);
    }
}
