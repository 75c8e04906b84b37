/*
 * Holds the suspended state of CacheRepository.load: the value delivered on resume, the label, and
 * the request, repository, entry map and key kept across suspension points. invokeSuspend stores
 * the value and re-enters load with this object, passing null for the request.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CacheContinuation extends Continuation2 {
    public Object result;
    public int label;
    public CacheRequestData request;
    public CacheRepository repository;
    public LinkedHashMap entries;
    public String key;
    /**
     * The repository whose load is resumed; it is passed back as the first argument.
     */
    public final CacheRepository this$0;

    public CacheContinuation(CacheRepository owner, CoroutineContinuation completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return CacheRepository.load(this.this$0, null, this);
    }
}
