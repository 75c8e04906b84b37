/*
 * Holds the fields a Sink.process call keeps across suspension; invokeSuspend stores the result,
 * sets the top bit (Integer.MIN_VALUE) of suspendFlags, and re-enters owner.process with this same
 * object.
 */
package unnamed;

public final class SuspendingContinuation5 extends Continuation2
{
    public Sink currentState;
    public Object result;
    public Sink savedState;
    public final Sink owner;
    public int suspendFlags;
    
    public SuspendingContinuation5(final Sink owner, final Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.process(this);
    }
}
