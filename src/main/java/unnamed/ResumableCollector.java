/*
 * Suspension state for ResumableOwner.collect. invokeSuspend stores the resumed value in result,
 * sets the sign bit of stateBits and re-enters collect with itself and a null first argument.
 */
package unnamed;

public final class ResumableCollector extends Continuation2 {
    public String savedText;
    public CollectState savedState;
    public Object result;
    public int stateBits;

    public final ResumableOwner owner;

    public ResumableCollector(ResumableOwner owner, Continuation2 $completion) {
        super($completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
