/*
 * Holds the suspended state of a call into BrateTecStore.fetchFromSource. When it resumes, it
 * stores the incoming result, sets the sign bit of flags and calls fetchFromSource again, passing
 * itself.
 */
package unnamed;

public final class ContinuationWithKey extends ContinuationImpl {
    public String key;
    public CacheStore store;
    public Object result;
    public int flags;
    public final BrateTecStore owner;

    public ContinuationWithKey(BrateTecStore brateTecStore, ContinuationImpl continuation) {
        super(continuation);
        this.owner = brateTecStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.fetchFromSource(null, this);
    }
}
