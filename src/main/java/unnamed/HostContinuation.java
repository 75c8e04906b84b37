/*
 * Resumes a suspended requestWssUrl call on the owning repository: invokeSuspend stores the
 * incoming result, sets the sign bit of label, then calls requestWssUrl again with null and this
 * continuation.
 */
package unnamed;

public final class HostContinuation extends Continuation2 {
    public int label;
    public Object result;
    public final ChatSessionRepository owner;

    public HostContinuation(ChatSessionRepository repository, Continuation2 continuation2) {
        super(continuation2);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object resultObj) throws WakeLockException {
        this.result = resultObj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestWssUrl(null, this);
    }
}
