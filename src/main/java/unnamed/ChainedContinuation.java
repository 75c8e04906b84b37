/*
 * Keeps the owner, a state word and the last result, so a resumed step can be passed back to
 * owner.process.
 */
package unnamed;

public final class ChainedContinuation extends Continuation2 {
	public ContinuationOwner next;
	public final ContinuationOwner owner;
	public int state;
	public Object result;

	public ChainedContinuation(ContinuationOwner owner, Continuation2 processor) {
		super(processor);
		this.owner = owner;
	}

	@Override
	public Object invokeSuspend(Object result) {
		this.result = result;
		// Sets the top bit while keeping the lower bits, so state turns negative.
		this.state |= Integer.MIN_VALUE;
		return owner.process(this);
	}
}
