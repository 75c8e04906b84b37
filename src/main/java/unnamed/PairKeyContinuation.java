/*
 * Resumption object for a suspended getPairKey call: invokeSuspend stores the result, sets the
 * sign bit of label, and calls getPairKey again with null and itself.
 */
package unnamed;

public final class PairKeyContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final ApiService apiService;

    public PairKeyContinuation(ApiService apiService, Continuation2 continuation2) {
        super(continuation2);
        this.apiService = apiService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.apiService.getPairKey(null, this);
    }
}
