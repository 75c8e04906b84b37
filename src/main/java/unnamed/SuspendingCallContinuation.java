/*
 * Keeps the suspended state of CachedValueStore.saveValue. When it resumes, it stores the incoming
 * value in data, sets the sign bit of flags and calls saveValue again with this continuation.
 */
package unnamed;

public final class SuspendingCallContinuation extends ContinuationImpl {
    public int flags;
    public Object data;
    public Object result;
    public Exception exception;
    public long timestamp;
    public final CachedValueStore owner;

    public SuspendingCallContinuation(CachedValueStore cachedValueStore, ContinuationImpl continuation) {
        super(continuation);
        this.owner = cachedValueStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.saveValue(null, this);
    }
}
