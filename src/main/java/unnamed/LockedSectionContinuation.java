/*
 * Suspension state for CoroutineLock.lockAndRun, with lock and mutex fields beside result and
 * label. invokeSuspend saves the result, sets label's sign bit and re-enters lockAndRun with the
 * owning lock.
 */
package unnamed;

public final class LockedSectionContinuation extends ContinuationImpl {
    public CoroutineLock lock;
    public CoroutineMutex mutex;
    public Object result;
    public int label;
    public final CoroutineLock coroutineLock;

    public LockedSectionContinuation(CoroutineLock coroutineLock, ContinuationImpl continuation) {
        super(continuation);
        this.coroutineLock = coroutineLock;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CoroutineLock.lockAndRun(this.coroutineLock, this);
    }
}
