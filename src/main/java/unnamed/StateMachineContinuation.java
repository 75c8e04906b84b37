/*
 * Continuation for CloudEndpoints.resume: it records the result, sets the top bit of flags, and
 * re-enters resume with itself as the argument.
 */
package unnamed;

public final class StateMachineContinuation extends lv2 {
    public int flags;
    public final CloudEndpoints owner;
    public Object result;

    public StateMachineContinuation(CloudEndpoints cloudEndpoints, lv2 continuation) {
        super(continuation);
        this.owner = cloudEndpoints;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
