/*
 * Carries the saved fields of a suspended parent.prepareRuntime call and resumes that call by
 * invoking the method again with itself.
 */
package unnamed;

public final class ContinuationWrapper extends Continuation2 {
	public final RuntimeLoader parent;
	public PlaybackAction owner;
	public Object key;
	public RequestParams session;
	public Mutex request;
	public Object value;
	public int label;
	public Object result;

	public ContinuationWrapper(RuntimeLoader parent, Continuation2 continuation) {
		super(continuation);
		this.parent = parent;
	}

	@Override
	public Object invokeSuspend(Object result) {
		this.result = result;
		// The top bit of label is set first. prepareRuntime then gets null for its first three
		// arguments and this object as the fourth.
		this.label |= Integer.MIN_VALUE;
		return parent.prepareRuntime(null, null, null, this);
	}
}
